package app.ads;

/** Stand-in for the app.ads video tracking SDK: the targeting data of an ad request. */
public class AdRequestBuilder {
    String appName = "";
    boolean privacyPolicy = false;

    public void setAppUrl(String appUrl) {
    }

    public void setAppName(String name) {
        appName = name;
    }

    public void setPrivacyPolicy(boolean accepted) {
        privacyPolicy = accepted;
    }

    public void setPaid(boolean paid) {
    }

    public void setAppCategories(String[] categories) {
    }

    public void setAppSections(String[] sections) {
    }

    public void setAppPages(String[] pages) {
    }

    public void setContentLanguage(String language) {
    }

    public void setStartDelay(String seconds) {
    }

    public void setDemAge(String age) {
    }

    public void setDemCountry(String country) {
    }
}
