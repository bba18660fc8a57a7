/*
 * Runs profile screens under Robolectric against the test server and checks what each tab lists,
 * how following and logout change server state, and how tabs survive recreation. The helpers open
 * a ProfileActivity for a user or artist id, read the toolbar title, and collect the names shown
 * by every BaseProfileFragment at one pager position. Several tests start from HomeActivity and
 * build the profile from the Intent it would have started. The home field set in ownProfile is
 * reused by later steps of the same test. Server data is read only while holding the store's
 * monitor.
 */
package com.calrevel;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.model.Song;
import com.calrevel.model.Songbook;
import com.calrevel.model.User;
import com.calrevel.model.Video;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.fragment.profile.BaseProfileFragment;
import com.calrevel.ui.fragment.profile.ProfileSongDialogFragment;
import com.calrevel.ui.view.adapterItem.ArtistGridItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTestCase {

    private ProfileActivity open(String extra, String id) {
        Intent intent = new Intent(context(), ProfileActivity.class).putExtra(extra, id);
        // setup() moves the activity through create, start and resume, so its fragments and views
        // exist when this returns. extra tells which kind of id is passed: userId or artistId.
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static String title(ProfileActivity activity) {
        CharSequence t = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
        // The title can be null before the profile loads, so this returns null instead of
        // throwing, and waitFor conditions stay false until a title arrives.
        return t == null ? null : t.toString();
    }

    /** The names shown in the list of the tab at this position. */
    private static List<String> tab(ProfileActivity activity, int position) {
        List<String> names = new ArrayList<>();
        // After a recreate, more than one fragment can carry the same position. Names from every
        // one that has a view are merged, and each name is kept once.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseProfileFragment && f.getArguments().getInt("position") == position && f.getView() != null) {
                ListAdapter adapter = ((AbsListView) f.getView().findViewById(android.R.id.list)).getAdapter();
                // A list with header rows wraps its adapter, so the wrapped one is read to see
                // only the data items.
                if (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
                // The adapter is null until the fragment sets one, which gives an empty list
                // instead of an exception.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (!names.contains(name(adapter.getItem(i)))) names.add(name(adapter.getItem(i)));
                }
            }
        }
        return names;
    }

    private static String name(Object item) {
        if (item instanceof User) return ((User) item).getUserName();
        if (item instanceof Score) return ((Score) item).getSongName();
        if (item instanceof Songbook) return ((Songbook) item).getName();
        if (item instanceof Song) return ((Song) item).getName();
        if (item instanceof Video) return ((Video) item).getTitle();
        // Any other item falls back to String.valueOf, so a null item reads as "null".
        return String.valueOf(item);
    }

    @Test
    public void userProfileShowsNameAndEachTabLoadsItsList() throws Exception {
        // The viewer is signed in as user 1 and opens user 1's profile, so it is their own profile
        // and the follow button must stay hidden, as the last assertion checks.
        signIn("1");
        ProfileActivity activity = open("userId", "1");
        waitFor(() -> "Alice Martin".equals(title(activity)));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Sheet music", pager.getAdapter().getPageTitle(0));
        // The four tabs load on their own, so the test waits until every count matches before
        // comparing contents.
        waitFor(() -> tab(activity, 0).size() == 3 && tab(activity, 1).size() == 2
                && tab(activity, 2).size() == 1 && tab(activity, 3).size() == 2);
        assertEquals(Arrays.asList("Lantern Light", "Static Hearts", "Salt and Cedar"), tab(activity, 0));
        assertEquals(Arrays.asList("Bruno Keller", "Chloe Diaz"), tab(activity, 1));
        assertEquals(Arrays.asList("Bruno Keller"), tab(activity, 2));
        assertEquals(Arrays.asList("Campfire", "Practice"), tab(activity, 3));
        assertFalse(activity.findViewById(R.id.buttonFollow).isShown());
    }

    /** The device turns while the tabs' first pages are on their way: each tab loads its list again. */
    @Test
    public void rotatingWhileTheTabsLoadStillFillsEachTab() throws Exception {
        Intent own = ownProfile();
        ActivityController<ProfileActivity> controller;
        // The server answers nothing until the screen has been made again.
        synchronized (server.store()) {
            controller = Robolectric.buildActivity(ProfileActivity.class, own).setup();
            // recreate replaces the activity while the first tab requests are still unanswered.
            // Once the block is left, the rebuilt tabs must load their lists again.
            controller.recreate();
        }
        // controller.get returns the recreated activity, not the one that setup produced.
        ProfileActivity activity = controller.get();
        // The viewer's own profile has a fifth tab at position 4.
        waitFor(() -> tab(activity, 0).size() == 3 && tab(activity, 1).size() == 2 && tab(activity, 2).size() == 1
                && tab(activity, 3).equals(Arrays.asList("Campfire", "Practice")) && tab(activity, 4).size() == 1);
    }

    /** A premium user keeps her own songbooks on the device; another user's profile still lists that user's. */
    @Test
    public void premiumUserSeesAnotherUsersSongbooksNotHerStoredOnes() throws Exception {
        signInPremium();
        openSection(2);
        waitFor(() -> tabs().equals(Arrays.asList("Campfire", "Practice")));
        // Besides the list on screen, the test waits until the local songbook table holds the same
        // two rows, so the stored copy exists before another profile opens.
        waitFor(() -> DatabaseManager.getInstance().getHelper().getSongbookDao().countOf() == 2);
        ProfileActivity bruno = open("userId", "2");
        // User 2's songbook tab must list only that user's songbook, not the ones stored on the
        // device.
        waitFor(() -> tab(bruno, 3).equals(Arrays.asList("Sunday")));
    }

    @Test
    public void artistProfileFromPopularShowsDiscographyOnceAndSongScores() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView popular = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(android.R.id.list);
        waitFor(() -> popular.getAdapter() != null);
        // Each popular row is built straight from the adapter. In rows that are a LinearLayout,
        // the first child is checked for an ArtistGridItemView. The peek check stops any click
        // after the first Intent is queued, so only one artist is opened.
        for (int i = 0; i < popular.getAdapter().getCount(); i++) {
            View row = popular.getAdapter().getView(i, null, popular);
            View cell = row instanceof LinearLayout ? ((ViewGroup) row).getChildAt(0) : null;
            if (cell instanceof ArtistGridItemView && shadowOf(home).peekNextStartedActivity() == null) cell.performClick();
        }
        // getNextStartedActivity takes the queued Intent and uses it to build the artist profile.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ProfileActivity activity = controller.get();
        waitFor(() -> "The Paper Lanterns".equals(title(activity)));
        waitFor(() -> tab(activity, 0).contains("Paper Boats"));
        BaseProfileFragment discography = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseProfileFragment && f.getArguments().getInt("position") == 0) discography = (BaseProfileFragment) f;
        }
        ListView list = (ListView) discography.getView().findViewById(android.R.id.list);
        // Adding 1 skips the header row that the ListView puts before its data. tab() reads the
        // unwrapped adapter, so its indexes don't include that header.
        int row = tab(activity, 0).indexOf("Lantern Light") + 1;
        shadowOf(list).performItemClick(row);
        final BaseProfileFragment host = discography;
        // The song dialog is a child fragment of the discography fragment, found by a tag equal to
        // its class name.
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag(ProfileSongDialogFragment.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(ProfileSongDialogFragment.class.getName());
        ListView scores = (ListView) dialog.getDialog().findViewById(android.R.id.list);
        // Waits until the dialog lists two scores for the clicked song, then checks that the first
        // belongs to it.
        waitFor(() -> scores.getAdapter() != null && scores.getAdapter().getCount() == 2);
        assertEquals("Lantern Light", ((Score) scores.getAdapter().getItem(0)).getSongName());
        // The header, the album and its two songs, each once.
        assertEquals(4, list.getAdapter().getCount());

        // Turned, the discography comes back from the saved state, with no spinner left over it.
        controller.recreate();
        waitFor(() -> tab(controller.get(), 0).contains("Paper Boats"));
        // Runs the main-thread work posted within the next second, so pending delayed UI updates
        // are done before the progress view's alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f instanceof BaseProfileFragment && f.getArguments().getInt("position") == 0)
                assertEquals(0f, f.getView().findViewById(android.R.id.progress).getAlpha(), 0f);
    }

    /** Alice signs in, and the drawer header's avatar opens her own profile. */
    private ProfileActivity openOwnProfile() throws Exception {
        return Robolectric.buildActivity(ProfileActivity.class, ownProfile()).setup().get();
    }

    /** What the drawer header's avatar starts once Alice, signed in, is loaded there. */
    private Intent ownProfile() throws Exception {
        signIn("1");
        // Kept in the home field so the video test can go on navigating this same HomeActivity
        // after the profile is built.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.imageAvatar) != null);
        // Waiting for the drawer's username makes sure the avatar click acts on the loaded
        // signed-in user.
        waitFor(() -> "Alice Martin".equals(((TextView) home.findViewById(R.id.textViewUsername)).getText().toString()));
        home.findViewById(R.id.imageAvatar).performClick();
        // Returns the Intent without starting it, so callers build the activity from it under
        // their own controller.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void videosTabsOfOwnProfileAndOfABrowsedArtistListTheirServerVideos() throws Exception {
        ProfileActivity user = openOwnProfile();
        waitFor(() -> tab(user, 4).equals(Arrays.asList("My cover of Quiet Harbor")));
        assertEquals("Videos", ((ViewPager) user.findViewById(R.id.viewPager)).getAdapter().getPageTitle(4));

        ((ListView) home.findViewById(R.id.menu_fragment)).performItemClick(null, 6, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        GridView artists = (GridView) home.findViewById(R.id.grid);
        waitFor(() -> artists.getAdapter() != null && artists.getAdapter().getCount() > 0);
        shadowOf(artists).performItemClick(0);
        ProfileActivity artist = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // An artist profile shows videos at position 3, one tab earlier than the viewer's own
        // profile.
        waitFor(() -> tab(artist, 3).equals(Arrays.asList("The Paper Lanterns live at the pier")));
        assertEquals("Videos", ((ViewPager) artist.findViewById(R.id.viewPager)).getAdapter().getPageTitle(3));
    }

    @Test
    public void followThenUnfollowChangesServerFollowers() throws Exception {
        signIn("1");
        ProfileActivity user = open("userId", "3");
        waitFor(() -> user.findViewById(R.id.buttonFollow).isShown());
        // Each click toggles the follow state, and after each one the test waits for user 1's
        // following set on the server to change.
        user.findViewById(R.id.buttonFollow).performClick();
        waitFor(() -> following("1", "/api/v1.2/user/3"));
        user.findViewById(R.id.buttonFollow).performClick();
        waitFor(() -> !following("1", "/api/v1.2/user/3"));

        ProfileActivity artist = open("artistId", "11");
        waitFor(() -> artist.findViewById(R.id.buttonFollow).isShown());
        artist.findViewById(R.id.buttonFollow).performClick();
        waitFor(() -> following("1", "/api/v1.2/artist/11"));
        artist.findViewById(R.id.buttonFollow).performClick();
        waitFor(() -> !following("1", "/api/v1.2/artist/11"));
    }

    @Test
    public void followWhileSignedOutAsksToSignIn() throws Exception {
        // No one signs in here. The click must show the fragment tagged AuthFragment, and user 3's
        // followers on the server must stay empty.
        ProfileActivity activity = open("userId", "3");
        waitFor(() -> "Chloe Diaz".equals(title(activity)));
        activity.findViewById(R.id.buttonFollow).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AuthFragment") != null);
        synchronized (server.store()) {
            assertTrue(server.store().followersOf("/api/v1.2/user/3").isEmpty());
        }
    }

    private static boolean following(String user, String uri) {
        // Takes the same lock as every other store read, so the set is read while the server is
        // not changing it through that monitor.
        synchronized (server.store()) {
            return server.store().following(user).contains(uri);
        }
    }

    @Test
    public void logoutFromMenuRemovesAccountAndReturnsHome() throws Exception {
        ProfileActivity activity = openOwnProfile();
        waitFor(() -> "Alice Martin".equals(title(activity)));
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the positive button logs out. The test then waits for the device to have
        // no accounts left and requires the profile to be finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AccountManager.get(context()).getAccounts().length == 0);
        assertTrue(activity.isFinishing());
    }
}
