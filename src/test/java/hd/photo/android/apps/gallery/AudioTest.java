/*
 * Robolectric tests of the Audio tab and its song list. They cover browsing and search, and
 * creating, renaming, deleting and moving folders. They also cover the remote-config counters for
 * folder taps and back presses, per-song share, copy, move, hide and delete, and the player
 * dialog. Every test starts from audio(), which writes four WAV files into fresh storage and opens
 * the tab. Helpers find cells by their text, drive long-press menus and dialogs, and wait with
 * Device.idle before checking files on disk and grid contents.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import hd.photo.android.apps.gallery.Activity.AudioActivity;
import hd.photo.android.apps.gallery.Activity.AudioListActivity;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class AudioTest {
    /**
     * Storage root set by audio(); tests check moved, copied and deleted files under it.
     */
    File sd;

    /** The Audio tab as the app opens it, over 0.5 s WAVs a, b, c in Music/Rock and d in Music/Jazz. */
    AudioActivity audio() throws Exception {
        sd = Device.setUp(null);
        for (String s : new String[]{"Rock/a", "Rock/b", "Rock/c", "Jazz/d"}) {
            File f = new File(sd, "Music/" + s + ".wav");
            f.getParentFile().mkdirs();
            // Each file is 8044 bytes: a little-endian header, then zero bytes, since
            // ByteBuffer.allocate zero-fills.
            Files.write(f.toPath(), ByteBuffer.allocate(8044).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(8036)
                    .put("WAVEfmt ".getBytes()).putInt(16).putInt(0x10001).putInt(8000).putInt(16000).putInt(0x100002)
                    .put("data".getBytes()).putInt(8000).array());
        }
        Device.remoteConfig("GoogleFLAG", true, "fCount", 1);
        // Static fields keep their values between tests in one JVM, so they are reset here.
        // remoteConfigSetsFolderTapAndBackCounters expects videoSortMode to go from 0 to 1 after
        // one tap.
        MyApplication.notificationData.status = 0;
        MyApplication.videoSortMode = 0;
        AudioActivity a = Robolectric.buildActivity(AudioActivity.class, new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class)).setup().get();
        // One second for the folder scan to fill the grid.
        Device.idle(1000);
        return a;
    }

    AudioListActivity rock() throws Exception {
        // Opens the Rock tile and returns the activity that tap started.
        cell(audio().findViewById(R.id.directories_grid), R.id.dir_name, "Rock").performClick();
        return (AudioListActivity) Device.next();
    }

    /** What the cells show in views {@code ids}, sorted. */
    static String cells(ViewGroup grid, int... ids) {
        // Lays the grid out so a RecyclerView has child views to read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // A TreeSet sorts and merges equal strings, so the result does not depend on grid order;
        // tiles reads for example [Jazz 1 Music, Rock 3 Music].
        TreeSet<String> s = new TreeSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String c = "";
            for (int id : ids) c += " " + ((TextView) grid.getChildAt(i).findViewById(id)).getText();
            // Drops the space added before the first id.
            s.add(c.trim());
        }
        return s.toString();
    }

    static String tiles(ViewGroup grid) {
        return cells(grid, R.id.dir_name, R.id.photo_cnt);
    }

    static View cell(ViewGroup grid, int id, String text) {
        // Called only to lay the grid out; the returned string is unused.
        cells(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(id)).getText().toString().equals(text)) return grid.getChildAt(i);
        }
        // Fails with the searched text when no laid-out cell shows it.
        throw new AssertionError(text);
    }

    static Dialog dialog() {
        // Half a second for a dialog to open, then the newest one shown.
        Device.idle(500);
        return ShadowDialog.getLatestDialog();
    }

    /** Long-presses tile {@code name}, taps its edit icon and picks {@code option} (0 Delete, 1 Rename). */
    static Dialog edit(ViewGroup grid, String name, int option) {
        cell(grid, R.id.dir_name, name).performLongClick();
        // Looked up again after the long press, because cell lays the grid out anew.
        cell(grid, R.id.dir_name, name).findViewById(R.id.ic_edit).performClick();
        ((ListView) dialog().findViewById(R.id.bottom_lib_listView)).performItemClick(null, option, 0);
        // The dialog opened by the chosen option, such as the rename box or the delete
        // confirmation.
        return dialog();
    }

    static void type(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.editText)).setText(text);
        // Create-folder and rename share this shape: text goes in editText and btn_rename
        // confirms.
        d.findViewById(R.id.btn_rename).performClick();
    }

    @Test
    public void browseAudioFolders() throws Exception {
        AudioActivity audio = audio();
        ViewGroup grid = audio.findViewById(R.id.directories_grid);
        // Jazz holds d, and Rock holds a, b and c.
        assertEquals("[Jazz 1 Music, Rock 3 Music]", tiles(grid));
        audio.findViewById(R.id.iv_vault).performClick();
        assertEquals(Vault_Activity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        audio.findViewById(R.id.iv_search).performClick();
        EditText search = audio.findViewById(R.id.ed_search);
        // RO matches Rock although the case differs.
        search.setText("RO");
        assertEquals("[Rock 3 Music]", tiles(grid));
        search.setText("xyz");
        // A filter matching nothing shows the no-results view.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.tv_no_search).getVisibility());
        // Leaves search; the later tiles check lists both folders again.
        audio.onBackPressed();

        audio.findViewById(R.id.iv_create_folder).performClick();
        type(dialog(), "Party");
        // Creating a folder also writes a non-empty file with this fixed name inside it, checked
        // by length.
        assertTrue(new File(sd, "Party/Xnak2p12fom_l2020.mp4").length() > 0);

        assertTrue(new File(sd, "Music/Pop").mkdir()); // a taken name: the folder gets the free one
        type(edit(grid, "Rock", 1), "Pop");
        // Eight seconds for the rename task to move the files.
        Device.idle(8000);
        // All three files now sit in Pop(0) and Rock is gone.
        assertTrue(new File(sd, "Music/Pop(0)/a.wav").exists() && !new File(sd, "Music/Rock").exists());
        assertEquals("[Jazz 1 Music, Pop(0) 3 Music]", tiles(grid));

        // Option 0 opens the delete confirmation, and its button removes the folder with its file.
        edit(grid, "Jazz", 0).findViewById(R.id.btn_delete).performClick();
        Device.idle(8000);
        assertFalse(new File(sd, "Music/Jazz/d.wav").exists());
        assertEquals("[Pop(0) 3 Music]", tiles(grid));
        // a folder move whose copy fails (a file holds the new folder's parent name) keeps the folder
        Files.write(new File(sd, "Old").toPath(), new byte[1]);
        // doInBackground is called on the test thread, so the result is ready on the next line.
        audio.new FolderMoveTask(audio, new File(sd, "Music").getPath(), new File(sd, "Music/Pop(0)"), "Old/Pop").doInBackground();
        assertTrue(new File(sd, "Music/Pop(0)/a.wav").exists());

        cell(grid, R.id.dir_name, "Pop(0)").performClick();
        // Opening a folder is a startActivityForResult call with request code 516.
        assertEquals(516, shadowOf(audio).peekNextStartedActivityForResult().requestCode);
        assertEquals(3, ((AudioListActivity) Device.next()).songs.size());
    }

    @Test
    public void remoteConfigSetsFolderTapAndBackCounters() throws Exception {
        AudioActivity audio = audio();
        // The stored config string carries the fCount of 1 set in audio().
        assertTrue(audio.getSharedPreferences("CatchPreferance", 0).getString("StoreData", "").contains("\"fCount\":1"));
        ViewGroup grid = audio.findViewById(R.id.directories_grid);
        cell(grid, R.id.dir_name, "Jazz").performClick();
        // One tap raises the counter from 0 to 1.
        assertEquals(1, MyApplication.videoSortMode);
        // at the limit (fCount) with no ad loaded the folder still opens
        cell(grid, R.id.dir_name, "Jazz").performClick();
        // Both taps started a song list, even at the fCount limit.
        assertTrue(Device.next() instanceof AudioListActivity && Device.next() instanceof AudioListActivity);
        audio.onBackPressed();
        // After the first back press the AppScreen count is 2 and a dialog with a yes button
        // shows.
        assertEquals(2, audio.getSharedPreferences("AppScreen", 0).getInt("count", 0));
        assertNotNull(dialog().findViewById(R.id.iv_yes));
        // at appBCount the tab closes
        audio.onBackPressed();
        // The next back press closes the tab.
        assertTrue(audio.isFinishing());
    }

    @Test
    public void folderSongs() throws Exception {
        AudioListActivity list = rock();
        // Gives the folder picker a Pics target for copy and move.
        Device.image(new File(sd, "Pics/p.png"));
        ViewGroup rows = list.findViewById(R.id.directories_grid);
        // The WAVs carry no tags, so every artist cell reads <unknown>.
        assertEquals("[a <unknown>, b <unknown>, c <unknown>]", cells(rows, R.id.tv_songname, R.id.tv_artistname));

        cell(rows, R.id.tv_songname, "a").performLongClick();
        // The title shows the selection count, 1 after one long press.
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        list.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " audio/*", share.getAction() + " " + share.getType());
        // One selected song becomes one stream in a multi-send intent.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        act(list, "a", R.id.cab_copy);
        pickFolder("Pics");
        // Copy leaves the source in place.
        assertTrue(new File(sd, "Pics/a.wav").exists() && new File(sd, "Music/Rock/a.wav").exists());
        act(list, "b", R.id.cab_move);
        pickFolder("Pics");
        // Move removes the source.
        assertTrue(new File(sd, "Pics/b.wav").exists() && !new File(sd, "Music/Rock/b.wav").exists());
        act(list, "c", R.id.cab_hide);
        Device.idle(8000);
        // Hide moves c into the app's hidden videos folder; with b moved and c hidden, only a is
        // left listed.
        assertTrue(new File(sd, ".hd.photo.android.apps.gallery/.Videos/c.wav").exists());
        assertEquals("[a]", cells(rows, R.id.tv_songname));

        cell(rows, R.id.tv_songname, "a").performLongClick();
        list.findViewById(R.id.iv_delete).performClick();
        dialog().findViewById(R.id.btn_delete).performClick();
        Device.idle(8000);
        assertFalse(new File(sd, "Music/Rock/a.wav").exists());
        // Deleting the last song leaves the list empty.
        assertEquals("[]", cells(rows, R.id.tv_songname));
    }

    /** Selects the song {@code title} and picks {@code item} of the more menu. */
    static void act(AudioListActivity list, String title, int item) {
        // A long press selects this song and shows the action bar with the more menu.
        cell(list.findViewById(R.id.directories_grid), R.id.tv_songname, title).performLongClick();
        list.findViewById(R.id.iv_more).performClick();
        // Picks a menu item by its id.
        Device.pick(item);
    }

    /** In the folder picker: picks {@code name} and confirms. */
    static void pickFolder(String name) {
        Dialog picker = dialog();
        cell(picker.findViewById(R.id.rv_directory), R.id.dir_name, name).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // Eight seconds for the copy or move task to finish.
        Device.idle(8000);
    }

    @Test
    public void playSongs() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player reports a 500 ms track, so the seek bar max is 500.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Players are kept in creation order, so index 0 is the first song's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioListActivity list = rock();
        ((ViewGroup) list.findViewById(R.id.directories_grid)).getChildAt(0).performClick();
        Device.idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView name = d.findViewById(R.id.song_name);
        View play = d.findViewById(R.id.play_btn), pause = d.findViewById(R.id.pause_btn);
        SeekBar bar = d.findViewById(R.id.seekbar);
        assertEquals(new File(list.songs.get(0).path).getName(), name.getText().toString());
        assertTrue(players.get(0).isPlaying());
        // Playback starts on the tap, so only the pause button shows.
        assertEquals(View.GONE, play.getVisibility());

        pause.performClick();
        assertFalse(players.get(0).isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        int at = bar.getProgress();
        // A max of 500 gives the SeekBar a default key step of 25 (max/20). The key press counts
        // as a user change, so the player seeks to at plus 25.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Device.idle(100);
        assertEquals(at + 25, players.get(0).getCurrentPosition());
        play.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        // One second runs past the 500 ms end: completion puts the bar at its max and shows play
        // again.
        Device.idle(1000);
        assertEquals(500, bar.getProgress());
        assertEquals(View.VISIBLE, play.getVisibility());

        d.findViewById(R.id.player_next).performClick();
        assertEquals(new File(list.songs.get(1).path).getName(), name.getText().toString());
        // The first player is released when the next song loads.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        d.findViewById(R.id.player_previous).performClick();
        // From song 1, two previous presses go to 0 and then wrap to the last song, 2.
        d.findViewById(R.id.player_previous).performClick();
        assertEquals(new File(list.songs.get(2).path).getName(), name.getText().toString());
        d.findViewById(R.id.player_close).performClick();
        Device.idle(100);
        // Closing releases the current player and dismisses the dialog.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        assertFalse(d.isShowing());
    }
}
