/*
 * A dictionary MIDlet that builds its screens from LanguageStrings, searches data files through
 * DictionarySearcher and lists key and definition pairs on a result form. The constructor loads
 * settings, the language list and the dictionary prefixes, then checks eight data resources.
 * startApp builds every form and shows a lock form if any of those resources has a first line,
 * otherwise the search form. commandAction routes each command by the form showing: search,
 * settings saved through SettingStore, about, and a registration code check that stores failures
 * in a RecordIdStore and locks after three. Field currentLanguage is a scratch slot shared by
 * several methods.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class IVerbs extends MIDlet implements CommandListener {
    private Display display;
    private Form searchForm;
    private Form resultForm;
    private Form settingsForm;
    private Form aboutForm;
    private Form codeForm;
    private Form lockForm;
    private Form failForm;
    private Command exitCommand;
    private Command searchCommand;
    private Command backCommand;
    private Command settingsCommand;
    private Command saveCommand;
    private Command aboutCommand;
    private Command registerCommand;
    private Command submitCommand;
    private TextField wordField;
    private TextField resultLimitField;
    private TextField codeField;
    private ChoiceGroup searchModeChoice;
    private ChoiceGroup languageChoice;
    private StringItem resultText;
    private StringItem headerItem;
    private Alert alert;
    /**
     * Alternating key and definition entries from the last search, or null when it found nothing.
     */
    private Vector results;
    /**
     * TextHolder prefixes, indexed directly by the search mode choice position.
     */
    private Vector dictionaries;
    /**
     * StringTriple entries parsed from lang.dat, in file order, so a saved index keeps pointing at
     * the same line.
     */
    private Vector languages;
    private DictionarySearcher searcher;
    private TextHolder currentDictionary;
    /**
     * Scratch slot reused while parsing and listing languages; each user sets it back to null when
     * done.
     */
    private StringTriple currentLanguage;
    private SettingStore settings;
    private String appName = getAppProperty("MIDlet-Name");
    private LanguageStrings strings;
    /**
     * Read once from SettingStore at construction and not updated when settings are saved.
     */
    private int selectedLanguageIndex;
    private RecordIdStore lockStore;
    /**
     * Nothing in this class assigns it, so it keeps its default 0, which the code form shows as
     * the serial number.
     */
    private int registrationNumber;
    private int savedCode;
    /**
     * Counts wrong codes in this run only; it is written to lockStore but not read back here, so
     * each launch starts at 0.
     */
    private int failCount;
    private String expectedCode;
    private int codeComparison;
    private String enteredCodeText;
    private int enteredCode;
    /**
     * Set to 1 by checkDataFiles when the matching resource has a first line; startApp shows
     * lockForm when any of these eight flags is nonzero.
     */
    private int hasDataEnenj;
    private int hasDataEnenv;
    private int hasDataEnenx;
    private int hasDataEneny;
    private int hasDataEnidj;
    private int hasDataEnidn;
    private int hasDataEnidy;
    private int hasDataEnidz;

    /**
     * Order matters: languages must be loaded before loadSelectedLanguage indexes into them, and
     * strings must be set before startApp calls buildForms.
     */
    public IVerbs() {
        // The version value is read and discarded.
        getAppProperty("MIDlet-Version");
        settings = new SettingStore();
        currentLanguage = new StringTriple();
        languages = loadLanguageList();
        loadSelectedLanguage();
        dictionaries = createDictionaryList();
        searcher = new DictionarySearcher();
        currentDictionary = new TextHolder();
        // Built only for its constructor's read of the ERROR store; the object is not kept.
        new ErrorLogger();
        lockStore = new RecordIdStore();
        // The seller's registration code is not part of this suite. An empty code field is ignored,
        // so no entry equals this one and every code is refused.
        expectedCode = "";
        // Runs last and only sets the flags; startApp acts on them.
        checkDataFiles();
    }

    /**
     * Sets strings only when the saved index is inside languages; otherwise strings stays null,
     * and buildForms needs it set.
     */
    private void loadSelectedLanguage() {
        selectedLanguageIndex = SettingStore.getLanguageIndex();
        if (languages.size() > selectedLanguageIndex) {
            currentLanguage = (StringTriple) languages.elementAt(selectedLanguageIndex);
            if (currentLanguage != null) {
                // The first part of the lang.dat line selects which LanguageStrings to load.
                strings = new LanguageStrings(currentLanguage.first);
            }
            currentLanguage = null;
        }
    }

    // Flags each listed resource that exists and has a first line; any set flag shows the lock screen
    private void checkDataFiles() {
        // Each name is a dictionary prefix plus a letter, the same form DictionarySearcher builds,
        // so enenj.dat is the file a search of "jump" in enen would open.
        ResourceReader enenjReader = new ResourceReader();
        hasDataEnenj = 0;
        try {
            // A missing resource makes open return false and the flag stays 0; close then throws
            // since no stream was opened, and that is printed.
            if (enenjReader.open("/data/enenj.dat")) {
                // Only the first line is tested, and a blank first line reads as null just as an
                // empty file does.
                if (enenjReader.readLine() != null) {
                    hasDataEnenj = 1;
                } else {
                    hasDataEnenj = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enenjReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enenvReader = new ResourceReader();
        hasDataEnenv = 0;
        try {
            if (enenvReader.open("/data/enenv.dat")) {
                if (enenvReader.readLine() != null) {
                    hasDataEnenv = 1;
                } else {
                    hasDataEnenv = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enenvReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enenxReader = new ResourceReader();
        hasDataEnenx = 0;
        try {
            if (enenxReader.open("/data/enenx.dat")) {
                if (enenxReader.readLine() != null) {
                    hasDataEnenx = 1;
                } else {
                    hasDataEnenx = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enenxReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enenyReader = new ResourceReader();
        hasDataEneny = 0;
        try {
            if (enenyReader.open("/data/eneny.dat")) {
                if (enenyReader.readLine() != null) {
                    hasDataEneny = 1;
                } else {
                    hasDataEneny = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enenyReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enidjReader = new ResourceReader();
        hasDataEnidj = 0;
        try {
            if (enidjReader.open("/data/enidj.dat")) {
                if (enidjReader.readLine() != null) {
                    hasDataEnidj = 1;
                } else {
                    hasDataEnidj = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enidjReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enidnReader = new ResourceReader();
        hasDataEnidn = 0;
        try {
            if (enidnReader.open("/data/enidn.dat")) {
                if (enidnReader.readLine() != null) {
                    hasDataEnidn = 1;
                } else {
                    hasDataEnidn = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enidnReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enidyReader = new ResourceReader();
        hasDataEnidy = 0;
        try {
            if (enidyReader.open("/data/enidy.dat")) {
                if (enidyReader.readLine() != null) {
                    hasDataEnidy = 1;
                } else {
                    hasDataEnidy = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enidyReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
        ResourceReader enidzReader = new ResourceReader();
        hasDataEnidz = 0;
        try {
            if (enidzReader.open("/data/enidz.dat")) {
                if (enidzReader.readLine() != null) {
                    hasDataEnidz = 1;
                } else {
                    hasDataEnidz = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        } finally {
            try {
                enidzReader.close();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex2.printStackTrace();
            }
        }
    }

    @Override
    public void startApp() {
        // buildForms runs on every call, so resuming after a pause replaces all forms and commands
        // with new ones.
        display = Display.getDisplay(this);
        buildForms();
        // The order of these checks does not change the outcome, since every nonzero flag leads to
        // lockForm.
        if (hasDataEnenj != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEnidj != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEnenv != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEnidn != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEnenx != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEneny != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEnidy != 0) {
            display.setCurrent(lockForm);
            return;
        }
        if (hasDataEnidz != 0) {
            display.setCurrent(lockForm);
            return;
        }
        // Reached only when all eight flags are 0.
        display.setCurrent(searchForm);
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Clears the screen, runs destroyApp, which does nothing here, then tells the platform the
     * MIDlet has ended.
     */
    public void exitMIDlet() {
        display.setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Needs strings and languages set. The last argument of each Command is the priority, and lower
     * numbers are placed first.
     */
    private void buildForms() {
        // backCommand is shared by the result, settings, about and fail forms; commandAction tells
        // them apart by the Displayable.
        backCommand = new Command(strings.backCommand, Command.BACK, 2);
        searchForm = new Form(strings.mainTitle);
        // exitCommand is shared by the search, code and lock forms.
        exitCommand = new Command(strings.mainExitCommand, Command.EXIT, 1);
        searchCommand = new Command(strings.mainFindCommand, Command.OK, 1);
        settingsCommand = new Command(strings.mainSettingCommand, Command.OK, 2);
        aboutCommand = new Command(strings.mainAboutCommand, Command.OK, 3);
        registerCommand = new Command(strings.mainRegisterCommand, Command.OK, 4);
        // At most 60 characters.
        wordField = new TextField(strings.mainFindText, "", 60, TextField.ANY);
        // The selected index is used directly as an index into dictionaries,
        // so these entries must keep the order of createDictionaryList.
        searchModeChoice = new ChoiceGroup("", Choice.EXCLUSIVE);
        searchModeChoice.append("T\u00ecm", null);
        searchModeChoice.append("Kh\u00f4ng t\u00ecm ", null);
        searchForm.addCommand(searchCommand);
        searchForm.addCommand(settingsCommand);
        searchForm.addCommand(aboutCommand);
        searchForm.addCommand(registerCommand);
        searchForm.addCommand(exitCommand);
        searchForm.append(wordField);
        searchForm.append(searchModeChoice);
        searchForm.append("\n");
        searchForm.setCommandListener(this);
        // appName comes from the MIDlet-Name property; if that property is absent, getAppProperty
        // returns null and titles begin with "null".
        resultForm = new Form(appName + " - " + strings.resultTitle);
        headerItem = new StringItem("", "");
        resultText = new StringItem("", "");
        resultForm.addCommand(backCommand);
        resultForm.append(headerItem);
        resultForm.append(resultText);
        resultForm.setCommandListener(this);
        settingsForm = new Form(appName + " - " + strings.settingTitle);
        alert = new Alert(appName + " - " + strings.settingTitle);
        saveCommand = new Command(strings.settingSaveCommand, Command.OK, 1);
        languageChoice = new ChoiceGroup(strings.settingLanguageSetting, Choice.EXCLUSIVE);
        // Choice positions match languages indexes only while each image loads, because an entry
        // whose image fails is skipped, and saving uses the position as the language index.
        for (int i = 0; i < this.languages.size(); i++) {
            try {
                currentLanguage = (StringTriple) languages.elementAt(i);
                Image langImg = Image.createImage(currentLanguage.third);
                languageChoice.append(currentLanguage.second, langImg);
                currentLanguage = null;
            } catch (Exception ex) {
            }
        }
        // Throws if the saved index is outside the number of appended entries.
        languageChoice.setSelectedIndex(SettingStore.getLanguageIndex(), true);
        // NUMERIC with a maximum size of 2, so the limit is at most two characters
        // and may be empty.
        resultLimitField = new TextField(strings.settingMaxResultSetting, String.valueOf(SettingStore.getResultLimit()), 2, TextField.NUMERIC);
        settingsForm.addCommand(saveCommand);
        settingsForm.addCommand(backCommand);
        settingsForm.append(languageChoice);
        settingsForm.append(resultLimitField);
        settingsForm.setCommandListener(this);
        aboutForm = new Form(appName + " - " + strings.aboutTitle);
        aboutForm.append("I-Verbs 1.0 \n");
        aboutForm.append("Upload by\n");
        aboutForm.append("uploads.example\n");
        aboutForm.append("H\u1ed7 tr\u1ee3\n");
        aboutForm.append("support@uploads.example\n");
        aboutForm.addCommand(backCommand);
        aboutForm.setCommandListener(this);
        codeForm = new Form(appName + " - " + strings.registerTitle);
        // Type 4 is Command.OK, here at priority 1.
        submitCommand = new Command(strings.mainRegisterCommand, 4, 1);
        // Constraint 2 is TextField.NUMERIC, with at most 10 characters.
        codeField = new TextField(strings.registerRegistrationCode, "", 10, 2);
        codeForm.append(strings.registerSerialNumber);
        codeForm.append(new StringBuffer().append(String.valueOf(registrationNumber)).append('\n').toString());
        codeForm.append(codeField);
        codeForm.addCommand(submitCommand);
        codeForm.addCommand(exitCommand);
        codeForm.setCommandListener(this);
        // lockForm offers only exitCommand, so once it shows, the MIDlet can only be closed.
        lockForm = new Form("System Lock");
        lockForm.append("System Lock");
        lockForm.addCommand(exitCommand);
        lockForm.setCommandListener(this);
        // Its back command returns to codeForm for another try.
        failForm = new Form("Register Failed");
        failForm.append("Login Failed, you have 3 time to input registration code");
        failForm.addCommand(backCommand);
        failForm.setCommandListener(this);
    }

    /**
     * Position 0 gets "enid" and position 1 "enen", matching the two searchModeChoice entries.
     */
    private static Vector createDictionaryList() {
        Vector dicts = new Vector();
        for (int i = 0; i <= 1; i++) {
            TextHolder dict = new TextHolder();
            if (i == 0) {
                dict.text = "enid";
            }
            if (i == 1) {
                dict.text = "enen";
            }
            dicts.addElement(dict);
        }
        return dicts;
    }

    /**
     * Each line is split at its first two '|' into first, second and third, and list
     * order is kept because the saved setting is an index. For example, "a|b|c|d" gives "a", "b",
     * "c|d". Lines with fewer than two separators are dropped. On a read error, the entries parsed
     * so far are returned.
     */
    private Vector loadLanguageList() {
        ResourceReader reader = new ResourceReader();
        Vector langs = new Vector();
        String line = null;
        try {
            if (reader.open("/lang/lang.dat")) {
                while ((line = reader.readLine()) != null) {
                    // A new StringTriple for each line, so each stored entry is its own object
                    // before the slot is cleared.
                    currentLanguage = new StringTriple();
                    int firstSep = line.indexOf('|');
                    if (firstSep > -1) {
                        currentLanguage.first = line.substring(0, firstSep);
                        String remainder = line.substring(firstSep + 1);
                        int secondSep = remainder.indexOf('|');
                        if (secondSep > -1) {
                            currentLanguage.second = remainder.substring(0, secondSep);
                            currentLanguage.third = remainder.substring(secondSep + 1);
                            langs.addElement(currentLanguage);
                        }
                    }
                    currentLanguage = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return langs;
    }

    /**
     * For example, results [go, went, do, did] gives "[go] : went" and "[do] : did", each followed
     * by a blank line, then the footer. Null results show the not-found text with the searched
     * word in quotes. Both items are reset, so no text from an earlier search remains.
     */
    private void showResult(String headerText) {
        if (results != null) {
            int count = results.size();
            StringBuffer output = new StringBuffer();
            // count / 2 drops any odd trailing element, though search always adds entries in
            // pairs.
            for (int i = 0; i < count / 2; i++) {
                output.append("[");
                output.append(results.elementAt(2 * i));
                output.append("] : ");
                output.append(results.elementAt((2 * i) + 1));
                output.append("\n\n");
            }

            output.append("________");
            output.append("\n");
            output.append("Upload by");
            output.append("\n\n");
            output.append("uploads.example\n");
            headerItem.setText("");
            resultText.setText(output.toString());
        } else {
            headerItem.setText(strings.notFound + " '" + headerText + "'");
            resultText.setText("");
        }
        display.setCurrent(resultForm);
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        String word;
        if (disp == searchForm) {
            if (cmd == exitCommand) {
                exitMIDlet();
            } else if (cmd == searchCommand) {
                // Both must hold; an empty word does nothing and the search form stays.
                if (dictionaries.size() > 0 && (word = wordField.getString()).length() > 0) {
                    wordField.setString(strings.searching);
                    // The selected choice position picks the prefix, for example position 1 gives
                    // "enen".
                    currentDictionary = (TextHolder) dictionaries.elementAt(searchModeChoice.getSelectedIndex());
                    searcher.dictionary = currentDictionary;
                    // search returns null both for no match and for a read error, and showResult
                    // shows the not-found text for null.
                    results = searcher.search(word);
                    showResult(word);
                    // Cleared after showResult has already switched to resultForm, so the search
                    // form is empty on return.
                    wordField.setString("");
                }
            } else if (cmd == settingsCommand) {
                display.setCurrent(settingsForm);
            } else if (cmd == aboutCommand) {
                display.setCurrent(aboutForm);
            } else if (cmd == registerCommand) {
                display.setCurrent(codeForm);
            }
        } else if (disp == resultForm) {
            if (cmd == backCommand) {
                display.setCurrent(searchForm);
            }
        } else if (disp == settingsForm) {
            if (cmd == backCommand) {
                display.setCurrent(searchForm);
            } else if (cmd == saveCommand) {
                // The choice position is saved as the language index; strings and forms are not
                // rebuilt here, so the new language appears only after the next construction.
                settings.setLanguageIndex(languageChoice.getSelectedIndex());
                // An empty limit field keeps the current result limit.
                if (resultLimitField.getString().length() > 0) {
                    // For example, a field holding "25" sets the limit to 25 for later searches.
                    settings.setResultLimit(Integer.parseInt(resultLimitField.getString()));
                }
                // In both cases the alert is shown over searchForm; only its text and type differ.
                if (settings.save()) {
                    alert.setString(strings.settingSaveSuccess);
                    alert.setType(AlertType.INFO);
                    // The user must dismiss the alert, and then searchForm is shown.
                    alert.setTimeout(Alert.FOREVER);
                    display.setCurrent(alert, searchForm);
                } else {
                    alert.setString(strings.settingSaveFailed);
                    alert.setType(AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    display.setCurrent(alert, searchForm);
                }
            }
        } else if (disp == aboutForm) {
            if (cmd == backCommand) {
                display.setCurrent(searchForm);
            }
        } else if (disp == codeForm) {
            if (cmd == exitCommand) {
                exitMIDlet();
            } else if (cmd == submitCommand) {
                enteredCodeText = codeField.getString();
                if (enteredCodeText.length() != 0) {
                    if (enteredCodeText.length() >= 1) {
                        enteredCode = Integer.parseInt(enteredCodeText);
                    } else {
                        enteredCode = 0;
                    }
                    // Compares the text, not the parsed number, so "007" and "7" count as
                    // different codes.
                    codeComparison = this.expectedCode.compareTo(enteredCodeText);
                    if (codeComparison == 0) {
                        // On a match the registration number, the code and the fail count are
                        // stored together.
                        savedCode = enteredCode;
                        lockStore.setFirst(registrationNumber);
                        lockStore.setSecond(savedCode);
                        lockStore.setThird(failCount);
                        lockStore.save();
                        display.setCurrent(searchForm);
                    } else {
                        // Each wrong code is saved at once; for example, the third wrong entry
                        // makes failCount 3 and shows lockForm instead of failForm.
                        failCount++;
                        lockStore.setThird(failCount);
                        lockStore.save();
                        if (failCount >= 3) {
                            display.setCurrent(lockForm);
                        } else {
                            display.setCurrent(failForm);
                        }
                    }
                }
            }
        } else if (disp == failForm) {
            if (cmd == backCommand) {
                display.setCurrent(codeForm);
            }
        } else if (disp == lockForm && cmd == exitCommand) {
            exitMIDlet();
        }
    }
}
