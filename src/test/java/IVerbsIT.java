/*
 * Runs the packaged MIDlet suite end to end inside the headless emulator host and checks each
 * screen by its title, its command labels and the texts of its form items. Every test first calls
 * start, which boots the host with the suite jar as the last argument and then waits for the
 * display queue to drain. The helpers then read the current screen through the shared
 * DisplayAccess. Each press fires a command and settles again, so the next assertion sees the
 * screen that the command led to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the packaged suite in MicroEmulator's headless host, as a phone loads it, and presses
 * commands on the shown screens as a user does.
 */
public class IVerbsIT {

    /**
     * Taken from the suite.jar system property; start passes it to the host as the final argument
     * after any options.
     */
    private static final String SUITE = System.getProperty("suite.jar");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void start(String... options) throws Exception {
        // Options go first and the jar goes last, so start("--appclasspath", root) builds
        // ["--appclasspath", root, SUITE].
        String[] args = new String[options.length + 1];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = SUITE;
        Headless.main(args);
        // Settling here makes sure the first screen is current before a test asserts on it.
        settle();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the host has shown every screen asked for so far. */
    private static void settle() throws InterruptedException {
        // callSerially queues the countdown behind any pending screen work on the display thread,
        // so the latch opens only after that work has run.
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        // If the display thread does not reach the countdown within ten seconds, the test fails
        // instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Asserts the title and returns the screen, so callers can cast it, for example to Alert to
     * read its message.
     */
    private static Displayable shown(String title) {
        Displayable current = display().getCurrent();
        assertEquals(title, current.getTitle());
        return current;
    }

    /** The shown screen's command labels, sorted, since the host orders them by type. */
    private static String commands() {
        List<String> labels = new ArrayList<>();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        Collections.sort(labels);
        // Gives list notation such as "[Exit, Register]", which the tests compare as a whole
        // string.
        return labels.toString();
    }

    private static void press(String label) throws InterruptedException {
        Displayable current = display().getCurrent();
        // The first command with a matching label wins, and it is dispatched together with the
        // screen that is current at that moment.
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current);
                settle();
                return;
            }
        }
        // When no label matches, the message lists the labels the screen does offer, which shows
        // which screen was actually reached.
        throw new AssertionError("no command " + label + " on " + current.getTitle() + ": " + commands());
    }

    /** The labels and texts of the shown form's items, one a line. */
    private static String text() {
        // The cast fails if the current screen is not a Form, so call this only after shown has
        // confirmed a form screen.
        Form form = (Form) display().getCurrent();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            // A missing label becomes an empty string, so an unlabelled StringItem with the text
            // "Not found 'qqq'" yields "|Not found 'qqq'\n".
            out.append(item.getLabel() == null ? "" : item.getLabel()).append('|');
            if (item instanceof StringItem) {
                out.append(((StringItem) item).getText());
            } else if (item instanceof TextField) {
                // Items of any other type add only the label and the bar, with no text after it.
                out.append(((TextField) item).getString());
            }
            out.append('\n');
        }
        return out.toString();
    }

    private static Item item(int index) {
        return ((Form) display().getCurrent()).get(index);
    }

    private static void search(String word, int dictionary) throws InterruptedException {
        // Item 0 is the word field and item 1 is the dictionary choice, so the search screen must
        // be current.
        shown("I-Verbs");
        ((TextField) item(0)).setString(word);
        ((ChoiceGroup) item(1)).setSelectedIndex(dictionary, true);
        press("Find");
    }

    @Test
    public void startShowsTheSearchForm() throws Exception {
        start();
        shown("I-Verbs");
        // The labels are sorted, so this does not depend on the order in which the host places
        // commands.
        assertEquals("[About, Exit, Find, Register, Settings]", commands());
        assertEquals("Word", item(0).getLabel());
        assertEquals(2, ((ChoiceGroup) item(1)).size());
    }

    @Test
    public void searchListsTheEntriesOfEachDictionary() throws Exception {
        start();
        search("Br", 0);
        shown("I-Verbs - Result");
        // Only the text before the first underscore is compared, which leaves out whatever follows
        // the entry list.
        assertEquals("[break] : broke, broken: memecahkan\n\n[bring] : brought, brought: membawa\n\n",
                ((StringItem) item(1)).getText().split("_")[0]);
        press("Back");
        search("se", 1);
        assertTrue(text(), text().contains("|[see] : saw, seen: to notice with the eyes\n\n"
                + "[sell] : sold, sold: to give something in exchange for money\n\n"
                + "[send] : sent, sent: to make something go to a place\n\n_"));
        press("Back");
        // After Back the word field is empty again.
        assertEquals("", ((TextField) item(0)).getString());
    }

    @Test
    public void searchWithoutEntryShowsNotFoundAndAnEmptyWordDoesNothing() throws Exception {
        start();
        search("qqq", 0);
        shown("I-Verbs - Result");
        assertEquals("|Not found 'qqq'\n|\n", text());
        press("Back");
        // An empty word keeps the search screen open instead of opening a result screen.
        search("", 0);
        shown("I-Verbs");
    }

    @Test
    public void savedSettingsLimitResultsAndChangeTheLanguageAtTheNextStart() throws Exception {
        start();
        press("Settings");
        shown("I-Verbs - Settings");
        press("Back");
        press("Settings");
        ((TextField) item(1)).setString("");
        press("Save");
        assertEquals("Settings saved", ((Alert) shown("I-Verbs - Settings")).getString());
        press("OK");
        press("Settings");
        ((ChoiceGroup) item(0)).setSelectedIndex(1, true);
        ((TextField) item(1)).setString("1");
        press("Save");
        assertEquals("Settings saved", ((Alert) shown("I-Verbs - Settings")).getString());
        press("OK");
        search("br", 0);
        assertTrue(text(), text().contains("|[break] : broke, broken: memecahkan\n\n_"));
        press("Back");
        // Exit and Start reload the MIDlet, so the Vietnamese labels show that the saved language
        // is read again at start.
        press("Exit");
        shown("Launcher");
        press("Start");
        shown("I-Verbs");
        assertEquals("[Cai dat, Dang ky, Gioi thieu, Thoat, Tim]", commands());
        assertEquals("Tu can tim", item(0).getLabel());
    }

    @Test
    public void aboutShowsTheVersionAndGoesBack() throws Exception {
        start();
        press("About");
        shown("I-Verbs - About");
        // The About text opens with the name and version in an unlabelled item.
        assertTrue(text(), text().startsWith("|I-Verbs 1.0 \n"));
        press("Back");
        shown("I-Verbs");
    }

    @Test
    public void exitOnTheSearchAndRegisterScreensEndsTheMidlet() throws Exception {
        start();
        press("Exit");
        shown("Launcher");
        press("Start");
        press("Register");
        press("Exit");
        shown("Launcher");
    }

    @Test
    public void aLockLetterDataFileShowsSystemLock() throws Exception {
        File data = folder.newFolder("data");
        try (FileWriter lock = new FileWriter(new File(data, "enidz.dat"))) {
            // The data file is written into the temporary folder, and --appclasspath puts the
            // folder root on the host's class path.
            lock.write("zip`zipped\n");
        }
        start("--appclasspath", folder.getRoot().getPath());
        shown("System Lock");
        assertEquals("[Exit]", commands());
        press("Exit");
        shown("Launcher");
    }

    @Test
    public void everyRegistrationCodeIsRefusedAndTheThirdLocks() throws Exception {
        start();
        press("Register");
        shown("I-Verbs - Register");
        assertEquals("[Exit, Register]", commands());
        // The unlabelled serial number item shows 0 and is followed by the other form items.
        assertTrue(text(), text().startsWith("|Serial number:\n|0\n"));
        press("Register");
        shown("I-Verbs - Register");
        // The codes "1" and "0" are each refused with Register Failed, and Back returns to the
        // register form for the next try.
        for (String code : new String[] {"1", "0"}) {
            ((TextField) item(2)).setString(code);
            press("Register");
            shown("Register Failed");
            press("Back");
        }
        ((TextField) item(2)).setString("123");
        press("Register");
        shown("System Lock");
        press("Exit");
        shown("Launcher");
    }
}
