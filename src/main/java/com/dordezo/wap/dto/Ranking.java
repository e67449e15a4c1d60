/*
 * Serializable ranking holder: a list of RankedPlayer entries plus a separate RankedPlayer in
 * yourGeneralPosition.
 */
package com.dordezo.wap.dto;

import java.io.Serializable;
import java.util.List;

public class Ranking implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RankedPlayer> generalRanking;

    /**
     * Set independently of generalRanking, so nothing here requires it to be one of the list's
     * entries.
     */
    private RankedPlayer yourGeneralPosition;

    public List<RankedPlayer> getGeneralRanking() {
        return generalRanking;
    }

    public void setGeneralRanking(List<RankedPlayer> generalRanking) {
        this.generalRanking = generalRanking;
    }

    public RankedPlayer getYourGeneralPosition() {
        return yourGeneralPosition;
    }

    public void setYourGeneralPosition(RankedPlayer yourGeneralPosition) {
        this.yourGeneralPosition = yourGeneralPosition;
    }
}
