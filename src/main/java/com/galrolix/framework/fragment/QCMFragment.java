/*
 * Hosts a QCM screen made of a single-tab pager with a placeholder page, a login/guest panel and a
 * previous-result panel. init sets up the pager itself, then starts two independent async tasks.
 * The first loads the profile list named by profileKey and turns each item into a Question pushed
 * into QCMActivity's static state. The second fetches a stored QCMResult and chooses between the
 * result panel and the authenticate panel. The guest panel texts come from the overridable
 * getGuestTitle, getGuestMessage and getButtonAuthText, and its button either starts a PublishTask
 * or opens QCMActivity.
 */
package com.galrolix.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.QCMActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.GalleryView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.GetQCMResultTask;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Answer;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.model.vo.QCMResult;
import com.galrolix.framework.model.vo.Question;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <b>QCMFragment<b>
 * Use this fragment to display QCM option
 * The QCM is built from a profile list.
 */

public class QCMFragment extends SlidePagerFragment {

    private static final String TAG = "QCMFragment";

    public static final String EXTRA_PROFILE__KEY = "PROFILE_KEY";

    // variables
    private String profileKey;
    /**
     * Description of the loaded profile list; it is null until the questions task succeeds, and
     * getGuestMessage falls back to a fixed message while it is null.
     */
    private String qcmDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setMaxLinesAllowedInTab(1);

        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<PageElement>();
        // The only page built here; with a single page, init hides the tab strip further down.
        GalleryView fakePage = new GalleryView(this, null, false);
        PageElement pageElementFuture = new PageElement(
                PageElementType.PICTO, PictoCollection.NEWSPAPER, "News - Users", fakePage);

        pages.add(pageElementFuture);

        return pages;
    }

    /**
     * The argument is stored under the profile key that init reads back.
     */
    public static Bundle createParameter(String profileTypeKey) {
        Bundle data = new Bundle();
        data.putString(EXTRA_PROFILE__KEY, profileTypeKey);
        return data;
    }

    @Override
    public void init() {
        profileKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE__KEY);
        inflater = LayoutInflater.from(getActivity());
        tabLayout = (SlidingTabLayout) getView().findViewById(R.id.slidingTabs);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        tabLayout.setMaxLinesAllowed(maxLinesAllowedInTab);

        initTabLayout();

        // Pages are built only once per fragment instance, so a repeated init reuses them and
        // their saved positions.
        if (pageElements == null) {
            pageElements = getPageElements();
            // Every page starts at position 0, and LinkedHashMap keeps the entries in page order.
            currentPosition = new LinkedHashMap<>();
            for (PageElement pageElement : pageElements) {
                currentPosition.put(pageElement, 0);
            }
            if (pageElements == null || pageElements.isEmpty()) {
                Log.e("Galrolix", "No page element defined");
                return;
            }
            // The first page starts highlighted in the tab strip.
            pageElements.get(0).setSelected(true);
        }

        // The adapter is likewise created once and reused on later init calls.
        if (adapter == null) {
            adapter = new SlidePagerAdapter(pageElements, this);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                selectPageElement(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // With the single page that getPageElements returns, the count is 1 and the strip is
        // hidden.
        if (adapter.getCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }

        // The two tasks below run independently, so either listener may finish first, and neither
        // uses the other's result.
        GetProfileListFromKeyTask loadQuestions = new GetProfileListFromKeyTask(profileKey, getBaseActivity());
        loadQuestions.executeAsync(new Task.ITaskListener<ProfileList>() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart()");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel()");
            }

            @Override
            public void onSuccess(ProfileList profileList) {
                Log.d(TAG, "onSuccess()");
                if (profileList == null) {
                    Log.d(TAG, "GetProfileListFromKeyTask - profileList null");
                } else {
                    // Set title
                    QCMActivity.setQCMTitle(profileList.getName());
                    QCMActivity.refreshQuestions();
                    // Stored before initAuth so that the guest message shown there uses this
                    // description.
                    qcmDescription = profileList.getDescription();

                    // The authenticate panel's texts and button are set up only here, after a
                    // non-null list arrives.
                    initAuth();

                    // Set questions
                    for (ProfileListItem item : profileList.getItems()) {
                        // Each item's profile is read from ProfileModel by id. Its profile name
                        // and display name form the question, and its public friends become the
                        // answers.
                        Profile profile = ProfileModel.getInstance().getProfile(item.getProfileId());
                        Question question = new Question(profile.getProfileName(), profile.getDisplayName());
                        List<ProfileSummary> answers = profile.getPublicFriends();

                        // Answers are numbered from 1 in friend-list order, each built with false
                        // as its second argument; for example, three friends give answers 1, 2 and
                        // 3.
                        for (int i = 0; i < answers.size(); i++) {
                            question.addAnswer(new Answer(answers.get(i).getProfileId(), false, i + 1, answers.get(i).getDisplayName()));
                        }

                        QCMActivity.addQuestion(question);
                    }
                    Log.d(TAG, "Questions loaded - nb questions : " + profileList.getItems().size());
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError()");
            }
        });

        GetQCMResultTask getQCMResultTask = new GetQCMResultTask(getBaseActivity(), profileKey);
        getQCMResultTask.executeAsync(new Task.ITaskListener<QCMResult>() {
            @Override
            public void onStart() {}

            @Override
            public void onCancel() {}

            @Override
            public void onSuccess(QCMResult result) {
                Log.d(TAG, "getQCMResultTask onSuccess");
                // Exactly one of the two panels ends up visible: the result panel when a result
                // exists, otherwise the authenticate panel.
                View qcmResultView = getView().findViewById(R.id.llViewQCMResult);
                View authenticateView = getView().findViewById(R.id.llViewAuthenticate);

                if (result != null) {
                    qcmResultView.setVisibility(View.VISIBLE);
                    authenticateView.setVisibility(View.GONE);

                    GalrolixTextView tvScore = (GalrolixTextView)qcmResultView.findViewById(R.id.tv_qcm_score);
                    GalrolixTextView tvTime = (GalrolixTextView)qcmResultView.findViewById(R.id.tv_qcm_time);

                    // Shown as score over total, so a score of 7 out of 10 reads 7/10; the
                    // duration is cut to an int before being formatted as seconds.
                    tvScore.setText(result.getScore()+"/"+result.getTotal());
                    tvTime.setText(Util.formatTimeInSec(result.getDuration().intValue()));
                } else {
                    qcmResultView.setVisibility(View.GONE);
                    authenticateView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure, neither panel's visibility is changed.
                Log.d(TAG, "getQCMResultTask onError");

            }
        });
    }

    @Override
    public String getGuestTitle() {
        return Resources.StringResources.QCM_TITLE;
    }

    @Override
    public String getGuestMessage() {
        return qcmDescription != null ? qcmDescription : Resources.StringResources.QCM_MESSAGE;
    }

    @Override
    public void setGuestButtonListener(View v) {
        // Guests start a PublishTask with a null id and no listener as soon as this method runs,
        // with no click handler attached. Signed-in users get a click handler that opens
        // QCMActivity.
        if (LoginModel.getInstance().isGuest()) {
            PublishTask publishTask = new PublishTask(getBaseActivity(), (Long) null);
            publishTask.executeAsync(null);
        } else {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchQCMActivity();
                }
            });
        }
    }

    public void launchQCMActivity(){
        // QCMActivity receives the same profile key under the same extra name that this fragment
        // reads.
        Intent intent = new Intent(getBaseActivity(), QCMActivity.class);
        intent.putExtra(EXTRA_PROFILE__KEY, profileKey);
        getBaseActivity().startActivity(intent);
    }

    @Override
    protected String getButtonAuthText() {
        return Resources.StringResources.QCM_START;
    }

    /**
     * Change the selected item in the header of the pager.
     * To have two high light items in the same time if not possible
     *
     * @param position the position to select
     */
    @Override
    protected synchronized void selectPageElement(int position) {
        // Deselects every other page so that only the given position is highlighted; a position
        // outside the list leaves none selected.
        for (int i = 0; i < pageElements.size(); i++) {
            pageElements.get(i).setSelected(position == i ? true : false);
        }
    }

    /**
     * Needs the fragment view to exist, since it looks up the authenticate panel through
     * getView().
     */
    protected void initAuth() {
        View authenticateView = (View) getView().findViewById(R.id.llViewAuthenticate);
        Button btLogin = (Button) authenticateView.findViewById(R.id.btLogin);
        TextView tvGuestTitle = (TextView) authenticateView.findViewById(R.id.tvGuestTitle);
        TextView tvGuestMessage = (TextView) authenticateView.findViewById(R.id.tvGuestMessage);

        tvGuestTitle.setText(getGuestTitle());
        btLogin.setText(getButtonAuthText());

        btLogin.setVisibility(View.VISIBLE);

        setGuestButtonListener(btLogin);

        // The message line is only made visible when there is text to show.
        if (getGuestMessage() != null) {
            tvGuestMessage.setVisibility(View.VISIBLE);
            tvGuestMessage.setText(getGuestMessage());
        }
    }
}
