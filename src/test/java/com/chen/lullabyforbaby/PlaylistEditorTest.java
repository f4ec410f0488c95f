/*
 * Drives the playlist editor end to end under Robolectric. Each test seeds the static lists in
 * MusicService and DownloadApkService, starts playList from the package's launch intent, then
 * presses its buttons, rows and options menu. Adding songs goes through musicSelectActivity, fed
 * by MediaStoreStub rows under authority media. Screens are checked as text through Launch.shown,
 * and saves through the shared preferences history_save and history.
 */
package com.chen.lullabyforbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the editor does, through the launch intent and the screens' own buttons, rows and menu. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistEditorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void emptyLists() {
		// The static lists survive between tests. musicPathList must be cleared along with
		// songData, since getMyMusicList rebuilds it only when it is empty and would otherwise
		// return the previous test's paths.
		MusicService.songData.clear();
		MusicService.musicPathList.clear();
		DownloadApkService.history.clear();
	}

	/**
	 * Adds one playlist entry with the keys that the rows and the path cache read; chosed is
	 * "false", so MyAdapter draws it unchecked.
	 */
	private static void song(String name, String path, String duration) {
		Map<String, Object> song = new HashMap<String, Object>();
		song.put("name", name);
		song.put("path", path);
		song.put("duration", duration);
		song.put("chosed", "false");
		MusicService.songData.add(song);
	}

	private ActivityController<playList> launch() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest's launcher activity is no longer playList, so every test starts
		// where a user would.
		assertEquals(playList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(playList.class, intent).setup();
	}

	/**
	 * Runs pending main-looper work first, so the list has laid out its rows before the click
	 * reaches its item listener.
	 */
	private static void tap(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
	}

	private static void clearList(playList activity) {
		// Invokes options-menu item 2, which these tests use as the clear-list entry; idling lets
		// the dialog or toast it posts appear.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startListsSongData() {
		song("Brahms", "/music/brahms.mp3", "3:05");
		playList activity = launch().get();
		// Reads as the title, the three buttons in brackets, then one row with name, duration and
		// an empty checkbox.
		assertEquals("playList: [Add] [Delete] [Save]\n  Brahms 3:05 [ ]",
				"playList:" + Launch.shown(activity.findViewById(android.R.id.content)));
	}

	/** The media store stand-in, keeping the last cursor that it hands out. */
	public static class KeptCursorMediaStore extends MediaStoreStub {
		/**
		 * Static because Robolectric, not the test, creates the provider, so this is how the test
		 * reaches the cursor it returned.
		 */
		static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void addSongsFromTheDevicesMusic() {
		Robolectric.setupContentProvider(KeptCursorMediaStore.class, "media");
		// Durations are in milliseconds: 3725000 is 3725 seconds, shown as 62:05, and 185000 is
		// 185 seconds, shown as 3:05. Cradle has no duration and shows none.
		String[][] audio = {{"Lullaby", "/music/lullaby.mp3", "3725000"}, {"Brahms", "/music/brahms.mp3", "185000"},
				{"Cradle", "/music/cradle.mp3", null}};
		for(String[] row : audio)
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, row[0]);
			values.put(MediaStore.Audio.Media.DATA, row[1]);
			values.put(MediaStore.Audio.Media.DURATION, row[2]);
			context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		// A song already in the playlist checks that chosen songs are appended after it rather
		// than replacing it.
		song("Mozart", "/music/mozart.mp3", "1:00");
		ActivityController<playList> controller = launch();
		controller.get().findViewById(R.id.add_song).performClick();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(musicSelectActivity.class.getName(), next.getComponent().getClassName());

		musicSelectActivity select = Robolectric.buildActivity(musicSelectActivity.class, next).setup().get();
		ListView list = select.findViewById(R.id.listView1);
		// The rows are expected in title order, not in the order they were inserted.
		assertEquals("\n  Brahms 3:05 [ ]\n  Cradle   [ ]\n  Lullaby 62:05 [ ]", Launch.shown(list));
		// The select screen must close its media cursor once the rows are read.
		assertTrue(KeptCursorMediaStore.last.isClosed());
		// Each tap toggles a mark: rows 0 and 2 end up marked, while the two taps on row 1 cancel
		// out.
		tap(list, 0);
		tap(list, 2);
		tap(list, 1);
		tap(list, 1);
		assertEquals("\n  Brahms 3:05 [x]\n  Cradle   [ ]\n  Lullaby 62:05 [x]", Launch.shown(list));
		select.findViewById(R.id.addtolist).performClick();
		assertTrue(select.isFinishing());
		assertEquals(Arrays.asList("/music/mozart.mp3", "/music/brahms.mp3", "/music/lullaby.mp3"),
				MusicService.musicPathList);

		// The playlist shows the new songs only after a pause and resume, which is where it is
		// expected to reload songData.
		controller.pause().resume();
		ListView playlist = controller.get().findViewById(R.id.song_listView);
		assertEquals("\n  Mozart 1:00 [ ]\n  Brahms 3:05 [ ]\n  Lullaby 62:05 [ ]", Launch.shown(playlist));
	}

	@Test
	public void markAndDeleteSongs() {
		song("A", "/a.mp3", "0:01");
		song("B", "/b.mp3", "0:02");
		song("C", "/c.mp3", "0:03");
		playList activity = launch().get();
		ListView list = activity.findViewById(R.id.song_listView);
		tap(list, 1);
		tap(list, 2);
		// Tapping row 2 twice leaves only B marked.
		tap(list, 2);
		// A reused row shows its own mark, not the one it was drawn with.
		CheckBox mark = list.getAdapter().getView(1, null, list).findViewById(R.id.multiple_checkbox);
		assertTrue(mark.isChecked());
		// Row 1's view, which shows a mark, is handed back as the recycled view for unmarked row
		// 0.
		list.getAdapter().getView(0, (View)mark.getParent(), list);
		assertFalse(mark.isChecked());

		// Deleting removes B from both songData and the path cache, and the remaining rows are
		// drawn unmarked.
		activity.findViewById(R.id.delete).performClick();
		assertEquals("\n  A 0:01 [ ]\n  C 0:03 [ ]", Launch.shown(list));
		assertEquals(Arrays.asList("/a.mp3", "/c.mp3"), MusicService.musicPathList);

		tap(list, 0);
		tap(list, 1);
		activity.findViewById(R.id.delete).performClick();
		assertTrue(MusicService.songData.isEmpty());
		assertTrue(MusicService.musicPathList.isEmpty());
		activity.findViewById(R.id.delete).performClick();
		assertEquals(activity.getString(R.string.no_song_in_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearTheList() {
		song("A", "/a.mp3", "0:01");
		song("B", "/b.mp3", "0:02");
		playList activity = launch().get();
		clearList(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.clear_list), shadowOf(dialog).getTitle().toString());
		// Cancel closes the dialog and keeps both songs.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, MusicService.songData.size());

		// The menu fills musicPathList again without clearing it: the paths must not double.
		clearList(activity);
		assertEquals(Arrays.asList("/a.mp3", "/b.mp3"), MusicService.musicPathList);
		// Confirming empties songData, the path cache and the visible list together.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MusicService.songData.isEmpty());
		assertTrue(MusicService.musicPathList.isEmpty());
		assertEquals(0, ((ListView)activity.findViewById(R.id.song_listView)).getCount());

		// Dropping the recorded dialogs lets the null check prove that an empty list opens no
		// dialog, only a toast.
		ShadowAlertDialog.reset();
		clearList(activity);
		assertEquals(activity.getString(R.string.no_song_in_list), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void saveTheList() {
		// A name with spaces and & checks the encoding, since & separates the saved fields.
		song("Rock & Roll", "/m/a b.mp3", "3:05");
		song("Brahms", "/m/brahms.mp3", "1:00");
		// The second entry's POINTER, x, is not a number, which makes it the entry that cannot be
		// read.
		String[][] downloads = {{"first", "/d/1", "http://h/1", "1"}, {"broken", "/d/2", "http://h/2", "x"},
				{"Hush & Go", "/d/3", "http://h/3?a=1&b=2", "7"}};
		for(String[] download : downloads)
		{
			Map<String, Object> entry = new HashMap<String, Object>();
			entry.put("NAME", download[0]);
			entry.put("PATH", download[1]);
			entry.put("URL", download[2]);
			entry.put("POINTER", download[3]);
			DownloadApkService.history.add(entry);
		}
		playList activity = launch().get();
		activity.findViewById(R.id.save).performClick();

		assertEquals(activity.getString(R.string.refresh_list), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("/m/a b.mp3", "/m/brahms.mp3"), MusicService.musicPathList);
		// Each field is percent-encoded and followed by &, with three fields per song: a space
		// becomes %20, & becomes %26, / becomes %2F and : becomes %3A.
		assertEquals("Rock%20%26%20Roll&%2Fm%2Fa%20b.mp3&3%3A05&Brahms&%2Fm%2Fbrahms.mp3&1%3A00&",
				context.getSharedPreferences("history_save", Context.MODE_PRIVATE).getString("HISTORY", null));
		// An entry that cannot be read drops the ones before it.
		assertEquals("Hush%20%26%20Go&%2Fd%2F3&http%3A%2F%2Fh%2F3%3Fa%3D1%26b%3D2&7&",
				context.getSharedPreferences("history", Context.MODE_PRIVATE).getString("HISTORY", null));
		// Saving also closes the playlist screen.
		assertTrue(activity.isFinishing());
	}
}
