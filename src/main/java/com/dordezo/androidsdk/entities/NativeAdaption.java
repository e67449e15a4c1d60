/*
 * Holds the look of native SDK screens as Android resource ids for colors and drawables, plus two
 * boolean switches. Values go in through setters and come back unchanged through getters. The
 * exception is getAnimationColor, which resolves its id to a color through ContextCompat, using
 * the application context held by DordezoSDK. That getter needs the SDK application in place
 * before it runs; every other accessor works without any context.
 */
package com.dordezo.androidsdk.entities;

import android.support.v4.content.ContextCompat;

import com.dordezo.androidsdk.DordezoSDK;

public class NativeAdaption {
    /**
     * Each int field stays 0 until its setter runs; Android never assigns 0 as a resource id, so 0
     * reads as not set.
     */
    private int textColorResourceId;
    private int animationColorResourceId;
    private String backgroundLandscapePath;
    private int backgroundLandscapeResourceId;
    private String backgroundPortraitPath;
    private int backgroundPortraitResourceId;
    /**
     * Both boolean switches, this and dordezoLogoWhite, default to false.
     */
    private boolean textShadowEnabled;
    private int counterColorResourceId;
    private String counterBackgroundLandscapePath;
    private int counterBackgroundLandscapeResourceId;
    private String counterBackgroundPortraitPath;
    private int counterBackgroundPortraitResourceId;
    private String cancelButtonPath;
    private int cancelButtonResourceId;
    private String evaluationImageCorrectPath;
    private int evaluationImageCorrectResourceId;
    private String evaluationImageFaultyPath;
    private int evaluationImageFaultyResourceId;
    private int introPlayButtonLandscapeResourceId;
    private int introPlayButtonPortraitResourceId;
    private int endcardButtonStandardResourceId;
    private int endcardFooterColorResourceId;
    private boolean dordezoLogoWhite;
    private int findDifferenceMarkerResourceId;
    private String findDifferenceMarkerPath;
    private int findDifferencesContinueButtonResourceId;
    private int pathfinderCircleResourceId;
    private String pathfinderCirclePath;
    private int pathfinderCursorResourceId;
    private String pathfinderCursorPath;
    private int pathfinderFinishLineResourceId;
    private String pathfinderFinishLinePath;
    private int gameAnswerButtonResourceId;

    private static final String defaultNativeFont = "Roboto-Regular";


    // text color resource id
    public void setTextColorResourceId(int textColorResourceId) {
        // Stores the value unchecked; a resolved color passed here instead of an R.color id is
        // kept and returned as if it were an id.
        this.textColorResourceId = textColorResourceId;
    }

    public int getTextColorResourceId() {
        // Returns the id itself; turning it into a color is left to the caller, unlike
        // getAnimationColor.
        return this.textColorResourceId;
    }



    //background landscape
    public void setBackgroundLandscapeResourceId(int bgLandSpaceResourceId) {
        // Landscape and portrait backgrounds are kept apart; nothing here chooses between them by
        // orientation.
        this.backgroundLandscapeResourceId = bgLandSpaceResourceId;
    }

    public int getBackgroundLandscapeResourceId() {
        return this.backgroundLandscapeResourceId;
    }



    //background portrait
    public void setBackgroundPortraitResourceId(int bgPortraitResourceId) {
        this.backgroundPortraitResourceId = bgPortraitResourceId;
    }

    public int getBackgroundPortraitResourceId() {
        return this.backgroundPortraitResourceId;
    }



    public boolean isTextShadowEnabled() {
        return textShadowEnabled;
    }

    public void setTextShadowEnabled(boolean textShadowEnabled) {
        this.textShadowEnabled = textShadowEnabled;
    }



    // animation color; 0 when no resource is set, else the resolved color
    public void setAnimationColorResourceId(int animationColorResourceId) {
        // Only the id is kept, so a wrong id is not noticed here but when getAnimationColor
        // resolves it.
        this.animationColorResourceId = animationColorResourceId;
    }

    public int getAnimationColor() {
        // Example: id 0 returns 0 at once without touching the context. A nonzero id is resolved
        // on every call, and an id with no color resource makes ContextCompat.getColor throw. A
        // returned 0 is also fully transparent black, so callers cannot tell an unset id from that
        // color.
        return this.animationColorResourceId != 0 ? ContextCompat.getColor(
                DordezoSDK.getDordezoApplication().applicationContext,
                this.animationColorResourceId
        ) : 0;
    }



    //counter color
    public void setCounterColorResourceId(int counterColorResourceId) {
        this.counterColorResourceId = counterColorResourceId;
    }
    /**
     * Raw id like the text color; not resolved here.
     */
    public int getCounterColorResourceId() {
        return this.counterColorResourceId;
    }



    //counter background landscape
    public void setCounterBackgroundLandscapeResourceId(int counterBgLandSpaceResourceId) {
        // Counter backgrounds, like the screen backgrounds, have one id per orientation.
        this.counterBackgroundLandscapeResourceId = counterBgLandSpaceResourceId;
    }
    public int getCounterBackgroundLandscapeResourceId() {
        return this.counterBackgroundLandscapeResourceId;
    }



    //counter background portrait
    public void setCounterBackgroundPortraitResourceId(int counterBgPortraitResourceId) {
        this.counterBackgroundPortraitResourceId = counterBgPortraitResourceId;
    }
    public int getCounterBackgroundPortraitResourceId() {
        return this.counterBackgroundPortraitResourceId;
    }



    //cancel button
    public void setCancelButtonResourceId(int cancelButtonResourceId) {
        // Stores the cancel button id unchecked, like every setter here.
        this.cancelButtonResourceId = cancelButtonResourceId;
    }
    public int getCancelButtonResourceId() {
        return this.cancelButtonResourceId;
    }



    //intro play button portrait
    public void setIntroPlayButtonPortraitResourceId(int introPlayButtonPortraitResourceId) {
        this.introPlayButtonPortraitResourceId = introPlayButtonPortraitResourceId;
    }
    /**
     * Despite the shorter name, returns the stored resource id, not a drawable.
     */
    public int getIntroPlayButtonPortrait() {
        return this.introPlayButtonPortraitResourceId;
    }



    //intro play button landscape
    public void setIntroPlayButtonLandscapeResourceId(int introPlayButtonLandscapeResourceId) {
        this.introPlayButtonLandscapeResourceId = introPlayButtonLandscapeResourceId;
    }
    /**
     * Same as the portrait getter: the raw id for the landscape play button.
     */
    public int getIntroPlayButtonLandscape() {
        return this.introPlayButtonLandscapeResourceId;
    }



    //evaluation image correct
    public void setEvaluationImageCorrectResourceId(int evaluationImageCorrectResourceId) {
        // Correct and faulty evaluation images are set independently; neither falls back to the
        // other when 0.
        this.evaluationImageCorrectResourceId = evaluationImageCorrectResourceId;
    }
    public int getEvaluationImageCorrectResourceId() {
        return this.evaluationImageCorrectResourceId;
    }



    //evaluation image faulty
    public void setEvaluationImageFaultyResourceId(int evaluationImageFaultyResourceId) {
        this.evaluationImageFaultyResourceId = evaluationImageFaultyResourceId;
    }
    public int getEvaluationImageFaultyResourceId() {
        return this.evaluationImageFaultyResourceId;
    }



    //endcard standard button
    public void setEndcardButtonStandardResourceId(int endcardButtonStandardResourceId) {
        this.endcardButtonStandardResourceId = endcardButtonStandardResourceId;
    }
    /**
     * Returns the raw id; the name drops the ResourceId suffix only.
     */
    public int getEndcardButtonStandard() {
        return this.endcardButtonStandardResourceId;
    }



    //endcard footer color
    public void setEndcardFooterColorResourceId(int endcardFooterColorResourceId) {
        this.endcardFooterColorResourceId = endcardFooterColorResourceId;
    }
    /**
     * A color id, returned unresolved.
     */
    public int getEndcardFooterColorResourceId() {
        return this.endcardFooterColorResourceId;
    }



    // find difference marker
    public void setFindDifferenceMarkerResourceId(int findDifferenceMarkerResourceId) {
        // Marker id for find-differences, returned unchanged by the getter below.
        this.findDifferenceMarkerResourceId = findDifferenceMarkerResourceId;
    }
    public int getFindDifferenceMarkerResourceId() {
        return this.findDifferenceMarkerResourceId;
    }



    // find differences continue button
    public void setFindDifferencesContinueButtonResourceId(int findDifferencesContinueButtonResourceId) {
        this.findDifferencesContinueButtonResourceId = findDifferencesContinueButtonResourceId;
    }
    /**
     * Returns the stored id, 0 if never set.
     */
    public int getFindDifferencesContinueButton() {
        return this.findDifferencesContinueButtonResourceId;
    }



    // game answer button
    public void setGameAnswerButtonResourceId(int gameAnswerButtonResourceId) {
        this.gameAnswerButtonResourceId = gameAnswerButtonResourceId;
    }
    /**
     * Raw id, same pattern as the other suffix-less getters.
     */
    public int getGameAnswerButton() {
        return this.gameAnswerButtonResourceId;
    }



    // pathfinder circle
    public void setPathfinderCircleResourceId(int pathfinderCircleResourceId) {
        // The three pathfinder ids (circle, cursor, finish line) are independent fields with no
        // shared default.
        this.pathfinderCircleResourceId = pathfinderCircleResourceId;
    }
    public int getPathfinderCircleResourceId() {
        return pathfinderCircleResourceId;
    }



    // pathfinder cursor
    public void setPathfinderCursorResourceId(int pathfinderCursorResourceId) {
        this.pathfinderCursorResourceId = pathfinderCursorResourceId;
    }
    public int getPathfinderCursorResourceId() {
        return this.pathfinderCursorResourceId;
    }



    // pathfinder finish line
    public void setPathfinderFinishLineResourceId(int pathfinderFinishLineResourceId) {
        this.pathfinderFinishLineResourceId = pathfinderFinishLineResourceId;
    }
    public int getPathfinderFinishLineResourceId() {
        return this.pathfinderFinishLineResourceId;
    }



    //dordezo logo white
    public boolean isDordezoLogoWhite() {
        // false unless setDordezoLogoWhite(true) was called.
        return dordezoLogoWhite;
    }

    public void setDordezoLogoWhite(boolean dordezoLogoWhite) {
        this.dordezoLogoWhite = dordezoLogoWhite;
    }
}
