/*
 * Shared base for the profile tab fragments. createFragment builds one reflectively, with a tab
 * position, a ProfileDisplayer and an optional extra bundle in its arguments. It binds a list or
 * grid, a text view and a progress bar, and it offers show and hide helpers for its own progress
 * and for the host activity's progress. From onStart it is the list's scroll listener: it keeps
 * the latest scroll state and forwards each scroll, tagged with its tab position, to an optional
 * ProfileScrollListener. The position survives recreation through the saved state, while the
 * profile is always reread from the arguments.
 */
package com.calrevel.ui.fragment.profile;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.scores.R;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.displayer.ProfileDisplayer;
import com.calrevel.ui.fragment.LeakWatchingFragment;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.ui.view.common.HeaderGridView;
import com.calrevel.utils.ViewAnimations;

public class BaseProfileFragment extends LeakWatchingFragment implements AbsListView.OnScrollListener, ProfileScrollListener {
    @Bind(android.R.id.list)
    protected AbsListView adapterView;
    @Bind(R.id.text)
    protected TextView textView;
    @Bind(android.R.id.progress)
    protected CircularProgressBar progressBar;
    protected OnProfileClickListener profileClickListener;
    protected ProfileScrollListener scrollListener;
    protected int position;

    /**
     * Read from the arguments in every onCreate; subclasses hand it to their loaders and use its
     * user name in empty-list messages.
     */
    ProfileDisplayer profile;


    /**
     * Null until a subclass calls addHeaderPlaceholder.
     */
    View headerView;

    /**
     * Last value from onScrollStateChanged, sent along with each forwarded scroll; it stays 0
     * until the first state change.
     */
    int scrollState;


    /**
     * Same as the four-argument form with a null extra bundle.
     */
    public static BaseProfileFragment createFragment(Class fragmentClass, final int position, ProfileDisplayer profilDisplayer) {
        return createFragment(fragmentClass, position, profilDisplayer, null);
    }

    /**
     * fragmentClass needs an accessible no-argument constructor and must be a BaseProfileFragment
     * subclass, or the cast fails. The position goes under "position", the displayer under
     * "profil" and the extra bundle, possibly null, under "bundle".
     */
    public static BaseProfileFragment createFragment(Class fragmentClass, final int position, ProfileDisplayer profilDisplayer, Bundle extraBundle) {
        BaseProfileFragment fragment = null;
        try {
            fragment = (BaseProfileFragment) fragmentClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("profil", profilDisplayer);
        bundle.putBundle("bundle", extraBundle);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void showProgress() {
        ViewAnimations.fadeIn(progressBar);
    }

    public void hideProgress() {
        ViewAnimations.fadeOut(progressBar);
    }

    public void showText(String text) {
        textView.setText(text);
        ViewAnimations.fadeIn(textView);
    }

    /**
     * The host must be a ProfileActivity; the null check skips the call while the fragment is
     * detached.
     */
    public void showActivityProgress() {
        if (getActivity() != null) {
            ((ProfileActivity) getActivity()).showBottomProgress();
        }
    }

    public void hideActivityProgress() {
        if (getActivity() != null) {
            ((ProfileActivity) getActivity()).hideBottomProgress();
        }
    }

    /**
     * With no adapter yet the list shows nothing, so the message takes the text view's place; once
     * items exist it becomes a long toast over the list.
     */
    public void showMessage(String message) {
        if (adapterView.getAdapter() == null) {
            showText(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A saved position takes precedence over the argument value. The arguments must already be
     * set, as createFragment does.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        } else {
            position = getArguments().getInt("position");
        }
        profile = getArguments().getParcelable("profil");
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills adapterView, textView and progressBar through the generated binder, so subclasses
        // must call super before touching them.
        ButterKnife.bind(this, view);
    }

    /**
     * Both overloads keep the inflated placeholder in headerView, which onHeaderScrollChanged
     * measures.
     */
    protected void addHeaderPlaceholder(ListView listView) {
        // Inflated with the list as parent but not attached, so its layout params are generated
        // for the list; addHeaderView then attaches it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_view_header_placeholder, listView, false);
        listView.addHeaderView(headerView);
    }

    protected void addHeaderPlaceholder(HeaderGridView gridView) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_view_header_placeholder, gridView, false);
        gridView.addHeaderView(headerView, null, true);
    }

    public void setProfileClickListener(OnProfileClickListener profileClickListener) {
        this.profileClickListener = profileClickListener;
    }

    public void setScrollListener(ProfileScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * Each scroll is forwarded with this tab's position and the last scroll state, so the receiver
     * can tell which tab moved.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onPageScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position, scrollState);
        }
    }

    /**
     * Empty: the base fragment only forwards page scrolls and does not react to them.
     */
    @Override
    public void onPageScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position, int scrollState) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    // Aligns the list with the current scroll offset of the profile header
    @TargetApi(21)
    @Override
    public void onHeaderScrollChanged(int headerScrollY) {
        // When the header offset is 0 and the list is already past row 0, the placeholder, the
        // list is left where it is.
        if (headerScrollY == 0 && adapterView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Places row 1, the first item after the placeholder, headerScrollY pixels from the top.
        if (adapterView instanceof ListView) {
            ((ListView) adapterView).setSelectionFromTop(1, headerScrollY);
        } else if (adapterView instanceof HeaderGridView) {
            HeaderGridView gridView = (HeaderGridView) adapterView;
            // scrollListBy exists only from API 19, so on older versions a grid does not follow
            // the header.
            if (Build.VERSION.SDK_INT >= 19) {
                int rowIndex = gridView.getFirstVisibleRow();
                if (rowIndex >= 0 && rowIndex < gridView.getRowCount()) {

                    // Example: with a placeholder measured at 300 px and headerScrollY 120, the
                    // grid is scrolled by 180 px.
                    gridView.scrollListBy(headerView.getMeasuredHeight() - headerScrollY);
                } else {
                    gridView.scrollListBy(0);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart, after binding, so onScroll and onScrollStateChanged reach this
        // fragment.
        adapterView.setOnScrollListener(this);
    }
}
