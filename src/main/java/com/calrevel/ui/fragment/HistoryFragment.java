/*
 * Shows a list of History entries for a user. On first creation it reads the user from the
 * arguments and loads; on recreation it restores the saved user and entries, or loads again if
 * none were saved. HistoryLoader calls back onHistoryLoaded or onError: the first non-empty result
 * creates a HistoryAdapter, and later results are appended to it. The adapter's onAdapterSet calls
 * loadMore and slides the bottom spinner away when that returns true. Without an account, a login
 * stub is shown instead, and its button opens AuthFragment; login and refresh events from the bus
 * reset the user and reload.
 */
package com.calrevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.RefreshEvent;
import com.calrevel.bus.event.LoginEvent;
import com.calrevel.model.History;
import com.calrevel.model.User;
import com.calrevel.rest.request.HistoryListener;
import com.calrevel.rest.request.HistoryLoader;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.HistoryAdapter;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.ViewAnimations;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends LeakWatchingFragment implements View.OnClickListener, HistoryListener, AdapterSetListener {

    @Bind(android.R.id.list) ListView listView;
    @Bind(android.R.id.progress) CircularProgressBar progressBar;
    @Bind(R.id.textViewInfo) TextView textViewInfo;
    @Bind(R.id.stubLogin) ViewStub viewStubLogin;
    @Bind(R.id.progressBottom) CircularProgressBar progressBottom;

    /**
     * Created in onCreateView and nulled in onDestroyView, so it exists only while the fragment
     * has a view.
     */
    HistoryLoader historyLoader;
    /**
     * Stays null until the stub is first inflated; it is reset in onDestroyView so a new view
     * inflates its own stub.
     */
    View loginView;
    /**
     * When null, histories are loaded by the account's user id; otherwise this user object is
     * loaded.
     */
    private User user;

    /**
     * The user goes under the key "fragment", the same key onSaveInstanceState writes, so both
     * paths read it the same way.
     */
    public static HistoryFragment newInstance(User user) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fragment", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void restoreState(Bundle savedInstanceState) {
        user = savedInstanceState.getParcelable("fragment");
        // Entries are saved only when an adapter existed; replaying them through onHistoryLoaded
        // rebuilds the adapter without a network load.
        final ArrayList<History> histories = savedInstanceState.getParcelableArrayList("histories");
        if (histories != null) {
            onHistoryLoaded(histories);
        } else {
            loadHistories();
        }
    }

    private void loadHistories() {
        // With an account, the spinner shows and a load starts; without one, the login stub
        // replaces it. The tracked event records which case ran.
        if (AccountHelper.hasAccount(getActivity())) {
            ViewAnimations.fadeIn(progressBar);
            if (user == null) {
                historyLoader.loadHistoryById(AccountHelper.getUserId(getActivity()));
            } else {
                historyLoader.loadHistory(user);
            }
            // Hides a stub left over from an earlier logged-out state, for example when a
            // LoginEvent arrives after the stub was shown.
            if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }
            JellyApp.trackEvent(getActivity(), "view history", new String[][]{{"btn se connecter displayed", "no"}});
        } else {
            showLoginStub();
            ViewAnimations.fadeOut(progressBar);
            JellyApp.trackEvent(getActivity(), "view history", new String[][]{{"btn se connecter displayed", "yes"}});
        }
    }

    private void showLoginStub() {
        if (loginView == null) {
            // A ViewStub can be inflated only once because it removes itself from the hierarchy,
            // so the inflated view is cached and reused.
            loginView = viewStubLogin.inflate();
            ButterKnife.findById(loginView, R.id.buttonLogin).setOnClickListener(this);
        }
        // Alpha is set to 0 right before fadeIn, so a reused stub starts from transparent rather
        // than from whatever alpha it last had.
        loginView.setAlpha(0);
        ViewAnimations.fadeIn(loginView);
    }

    public void hideBottomProgress() {
        // Moves the bar up by one and a half times its height; for a 40px bar, translationY
        // becomes -60. showBottomProgress moves it back to 0.
        progressBottom.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-progressBottom.getHeight() * 1.5f)
                .start();
    }

    @Override
    public void onAdapterSet(BaseAdapter adapter) {
        if (historyLoader.loadMore()) {
            hideBottomProgress();
        }
    }

    @Override
    public void onError(String error) {
        ViewAnimations.fadeOut(progressBar);
        showBottomProgress();
        // With no adapter there is no list on screen, so the error goes into the info text; once
        // entries are shown, a toast keeps the list visible.
        if (listView.getAdapter() == null) {
            ViewAnimations.fadeIn(textViewInfo);
            textViewInfo.setText(error);
        } else {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHistoryLoaded(List<History> historyResponse) {
        ViewAnimations.fadeOut(progressBar);
        showBottomProgress();
        // An empty result changes nothing when entries are already listed; only an empty first
        // result shows the no-history message.
        if (historyResponse.isEmpty()) {
            if (listView.getAdapter() == null) {
                ViewAnimations.fadeIn(textViewInfo);
                textViewInfo.setText(getString(R.string.You_have_no_history_yet));
            }
        } else {
            ViewAnimations.fadeOut(textViewInfo);
            if (listView.getAdapter() == null) {
                HistoryAdapter adapter = new HistoryAdapter(historyResponse);
                // Registering as the adapter's listener is what drives the loadMore call in
                // onAdapterSet.
                adapter.setListener(this);
                listView.setAdapter(adapter);
            } else {
                ((HistoryAdapter) listView.getAdapter()).addHistories(historyResponse);
            }
        }
    }

    public void showBottomProgress() {
        progressBottom.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                JellyApp.trackEvent(getActivity(), "view login", new String[][]{{"from", "historique"}});
                AuthFragment.display(getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        // Binding must happen before loadHistories, which uses progressBar, listView and
        // viewStubLogin.
        ButterKnife.bind(HistoryFragment.this, view);
        historyLoader = new HistoryLoader(getActivity());
        // The listener is set before any load starts, so every callback reaches this fragment.
        historyLoader.setListener(this);

        if (savedInstanceState == null) {
            //first creation
            user = getArguments().getParcelable("fragment");
            loadHistories();
        } else {
            restoreState(savedInstanceState);
        }

        // Bus events arrive only between here and the unregister in onDestroyView, so their
        // handlers always find bound views.
        BusProvider.getBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener keeps a load that is still running from calling back into views
        // that are gone.
        historyLoader.setListener(null);
        historyLoader = null;
        // The login stub belongs to this view: a new view inflates its own.
        loginView = null;
        BusProvider.getBus().unregister(this);
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(int position) {
        // The tapped entry is looked up by position in the current adapter, and its score is
        // opened.
        History history = ((HistoryAdapter) listView.getAdapter()).getHistory(position);
        history.getScore().openInApp(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        JellyApp.trackScreen(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fragment", user);
        // Entries are saved only when an adapter exists. They are copied into an ArrayList because
        // putParcelableArrayList takes that type.
        if (listView.getAdapter() != null) {
            List<History> histories = ((HistoryAdapter) listView.getAdapter()).getHistories();
            outState.putParcelableArrayList("histories", new ArrayList<>(histories));
        }
    }

    @Subscribe
    public void onUserLogin(LoginEvent userEntry) {
        // Storing the event's user makes loadHistories load that user object instead of using the
        // account id.
        user = userEntry.getUser();
        loadHistories();
    }

    @Subscribe
    public void onUserLogout(RefreshEvent refreshEvent) {
        user = null;
        // Clearing the adapter makes the next result build a fresh list instead of appending to
        // the previous user's entries. It also lets an empty result or error show the info text.
        listView.setAdapter(null);
        loadHistories();
    }
}
