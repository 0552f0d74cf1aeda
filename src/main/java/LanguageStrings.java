/*
 * Loads one language's user-interface text from a resource of key=value lines and exposes each
 * string as a public field. The constructor records the language name and calls loadStrings.
 * loadStrings gets a flat Vector of alternating upper-cased keys and values from loadEntries, then
 * finds each known key and takes the element right after it. The file is read only once, during
 * construction.
 */
import java.util.Vector;

public final class LanguageStrings {

    public String backCommand = null;
    public String searching = null;
    public String notFound = null;

    public String mainExitCommand = null;
    public String mainFindCommand = null;
    public String mainSettingCommand = null;
    public String mainAboutCommand = null;
    public String mainRegisterCommand = null;
    public String mainFindText = null;

    public String mainTitle = null;

    public String settingTitle = null;
    public String resultTitle = null;
    public String aboutTitle = null;
    public String registerTitle = null;
    public String settingSaveCommand = null;
    public String settingLanguageSetting = null;
    public String settingMaxResultSetting = null;
    public String settingSaveSuccess = null;
    public String settingSaveFailed = null;
    /**
     * Name of the resource under /lang/ that loadEntries opens; it is assigned in the constructor
     * before loadStrings runs, which needs it.
     */
    private String language;
    public String registerSerialNumber = null;
    public String registerRegistrationCode = null;

    public LanguageStrings(String lang) {
        this.language = lang;
        loadStrings();
    }

    /**
     * Builds a Vector where each key sits at an even index and its value at the next odd one. If
     * the resource cannot be opened, the Vector comes back empty; if reading throws, the trace is
     * printed and the pairs read so far are returned.
     */
    private Vector loadEntries() {
        Vector result = new Vector();
        ResourceReader reader = new ResourceReader();
        try {
            if (reader.open("/lang/" + language)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Splits only at the first '=', so "A=b=c" gives key "A" and value "b=c";
                    // lines with no '=' are dropped.
                    int separator = line.indexOf('=');
                    if (separator > -1) {
                        // Upper-casing the key lets "main_title=Search" and "MAIN_TITLE=Search"
                        // both match the lookups in loadStrings; the value keeps its case and any
                        // spaces.
                        result.addElement(line.substring(0, separator).toUpperCase());
                        result.addElement(line.substring(separator + 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path, whether open succeeded or reading failed.
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each lookup uses indexOf, which returns the first matching element, so if a key appears
     * twice the earlier line wins.
     */
    private void loadStrings() {
        Vector result = loadEntries();
        int i;

        backCommand = (String) result.elementAt(result.indexOf("BACKCOMMAND") + 1);
        searching = (String) result.elementAt(result.indexOf("SEARCHING") + 1);
        notFound = (String) result.elementAt(result.indexOf("NOTFOUND") + 1);
        //main
        mainTitle = (String) result.elementAt(result.indexOf("MAIN_TITLE") + 1);
        mainExitCommand = (String) result.elementAt(result.indexOf("MAIN_EXITCOMMAND") + 1);
        mainFindCommand = (String) result.elementAt(result.indexOf("MAIN_FINDCOMMAND") + 1);
        mainSettingCommand = (String) result.elementAt(result.indexOf("MAIN_SETTINGCOMMAND") + 1);
        mainAboutCommand = (String) result.elementAt(result.indexOf("MAIN_ABOUTCOMMAND") + 1);
        mainRegisterCommand = (String) result.elementAt(result.indexOf("MAIN_REGISTERCOMMAND") + 1);
        mainFindText = (String) result.elementAt(result.indexOf("MAIN_FINDTEXT") + 1);
        //setting
        settingTitle = (String) result.elementAt(result.indexOf("SETTING_TITLE") + 1);
        settingSaveCommand = (String) result.elementAt(result.indexOf("SETTING_SAVECOMMAND") + 1);
        settingLanguageSetting = (String) result.elementAt(result.indexOf("SETTING_LANGUAGESETTING") + 1);
        settingMaxResultSetting = (String) result.elementAt(result.indexOf("SETTING_MAXRESULTSETTING") + 1);
        settingSaveSuccess = (String) result.elementAt(result.indexOf("SETTING_SAVESUCCESS") + 1);
        settingSaveFailed = (String) result.elementAt(result.indexOf("SETTING_SAVEFAILED") + 1);
        //result
        resultTitle = (String) result.elementAt(result.indexOf("RESULT_TITLE") + 1);
        //about
        aboutTitle = (String) result.elementAt(result.indexOf("ABOUT_TITLE") + 1);
        //register
        registerTitle = (String) result.elementAt(result.indexOf("REGISTER_TITLE") + 1);
        // the register command text is looked up but not kept
        i = result.indexOf("REGISTER_REGISTERCOMMAND");
        result.elementAt(i + 1);
        registerSerialNumber = (String) result.elementAt(result.indexOf("REGISTER_SERIALNUMBER") + 1);
        registerRegistrationCode = (String) result.elementAt(result.indexOf("REGISTER_REGISTRATIONCODE") + 1);
    }
}
