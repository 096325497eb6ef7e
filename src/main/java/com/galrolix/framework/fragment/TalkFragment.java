/*
 * Runs a one-to-one chat screen with a single profile over XMPP. init finds the views and
 * registers the fragment with the app and the XMPP service; load resolves the profile and fetches
 * the newest page of messages; bind hands them to the adapter, scrolls to the bottom and sends any
 * pending share URL. Scrolling to the top while the loading header is attached prepends older
 * pages through addData. Outgoing text, pictures and positions go straight to the XMPP service,
 * and the list only grows when the service calls onSendMessage or onReceiveMessage back. While the
 * screen is visible, the app's opened talk id points at this profile's talk; it is cleared on
 * pause, stop and destroy.
 */
package com.galrolix.framework.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.TalkAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.CheckLoginXMPPTask;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.GetMessagesForProfileTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UploadFileTask;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.listener.IUIXmppListener;
import com.galrolix.framework.model.listener.IXmppListener;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkMessageFile;
import com.galrolix.framework.model.vo.TalkMessageGPS;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class TalkFragment extends BaseFragment<Bundle> implements IUIXmppListener, IXmppListener {

    /**
     * True while an older-page fetch is running; the scroll listener checks it so repeated scroll
     * events at the top don't start overlapping fetches.
     */
    protected boolean loading = false;

    protected BaseTask<?> currentTaskInProgress = null;

    /**
     * Bundle keys written by createFragment and read back in load and bind.
     */
    public static final String EXTRA_PROFILE_ID = "profileID";
    public static final String EXTRA_SHARE_URL = "shareUrl";

    public static final String TAG = "TalkFragment";

    private List<TalkMessage> messages;
    private GalrolixListView lvMessages;
    public TalkProfile profile;
    private TalkAdapter talkAdapter;
    private EditText etMessage;
    private Button btSend;
    private ImageButton btJoin;
    private LinearLayout llBar;
    private TextView tvNoMessages;
    private TextView notConnected;

    protected View header;

    protected Integer lastPositionListView;
    protected Integer lastPositionListViewOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.talk_book_entry;
    }

    @Override
    public void init() {
        // Resizing the window for the keyboard keeps the input bar and the list's last rows
        // visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        notConnected = (TextView) getView().findViewById(R.id.tvNotConnected);

        // Both registrations are undone in onDestroy; without that the fragment would keep
        // receiving callbacks after it is gone.
        GalrolixApp.getInstance().addXmppListener(this);
        GalrolixApp.getInstance().getXmppService().addListener(this);

        tvNoMessages = (TextView) getView().findViewById(R.id.tvNoMessages);
        etMessage = (EditText) getView().findViewById(R.id.etMessage);

        getBaseActivity().setBetterBtLeftAction();

        lvMessages = (GalrolixListView) getView().findViewById(R.id.lvMessages);

        btSend = (Button) getView().findViewById(R.id.btSend);
        llBar = (LinearLayout) getView().findViewById(R.id.llBar);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        btJoin = (ImageButton) getView().findViewById(R.id.btJoin);
        btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendElement();
            }
        });

        // The keyboard's Done action sends like the button; any other action returns false and
        // gets default handling.
        etMessage.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });

        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard();
            }
        });

        lvMessages.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Older messages load only when the top row is visible, the first page has arrived
                // and the loading header is attached. Removing the header is what stops further
                // fetches once the history runs out.
                if (!loading && messages != null && lvMessages.getHeaderViewsCount() != 0 && firstVisibleItem == 0) {
                    addData();
                }

            }
        });

        // The loading_footer layout is reused as a top header that serves as the spinner for older
        // pages. It is attached here so scroll loading is possible before bind decides whether
        // more history exists.
        header = getActivity().getLayoutInflater().inflate(R.layout.loading_footer, lvMessages, false);

        displayTopProgressBar(true);

    }

    @Override
    public void load() throws Exception {
        // Bundle.getLong returns 0 for a missing key, so a fragment created without an id fetches
        // nothing.
        Long profileID = getParameter().getLong(EXTRA_PROFILE_ID);
        if (profileID != 0) {
            // The own profile is needed later by sendMessage, which reads its talk-public flag.
            if (LoginModel.getInstance().getMyProfile() == null) {
                new CheckMyAccountTask(false, getBaseActivity()).execute();
            }

            ProfileEntity entity = new GetProfileFromIdTask(profileID, getBaseActivity()).execute();
            // The profile entity is converted into the talk profile whose talk id identifies this
            // conversation.
            profile = TalkModel.getInstance().getTalkProfileFromProfileEntity(entity);

            // Every load, first or reload, fetches the newest page so recent messages are kept.
            messages = new GetMessagesForProfileTask(profile.getProfileId(), null, getBaseActivity()).execute();

        }
    }

    @Override
    public void bind() {
        // Marks this conversation as the open one in app-wide state; onResume sets it again after
        // onPause has cleared it.
        GalrolixApp.getInstance().setOpenedTalkId(profile.getTalkId());

        setAnalyticsViewName(GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile.getDisplayName(), profile.getType()) + " - Messages");

        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.MESSAGE);
        getBaseActivity().setNavigationBarTitle(profile.getDisplayName());

        // Guests see the messages but get no input bar.
        if (LoginModel.getInstance().isGuest()) {
            llBar.setVisibility(View.GONE);
        }

        getBaseActivity().updateMessage();


        talkAdapter = new TalkAdapter(getBaseActivity(), messages, getImageModel());
        lvMessages.setAdapter(talkAdapter);

        showLastMessage();

        // A first page shorter than 10 messages is treated as the full history, so the header is
        // dropped and scroll loading is disabled. For example, 7 messages remove it and 10 keep
        // it.
        if (messages == null || messages.size() < 10) {
            displayTopProgressBar(false);
        }

        checkNoMessages();

        // A share URL passed through createFragment is sent as soon as the screen binds, only on
        // the first bind.
        String shareUrl = getParameter().getString(EXTRA_SHARE_URL);
        if (shareUrl != null) {
            getParameter().remove(EXTRA_SHARE_URL);
            // The link goes through the same checks and login step as typed text.
            sendMessage(shareUrl);
        }
    }

    /**
     * Fetches the page before the oldest loaded message and prepends it. Earlier pages are
     * inserted at index 0, so messages.get(0) is the oldest loaded and its date is the cutoff.
     * With an empty list the cutoff is null, the same request load makes for the newest page.
     */
    public void addData() {
        if (currentTaskInProgress == null) {

            Date lastLoad = null;

            if (messages != null && !messages.isEmpty()) {
                lastLoad = messages.get(0).getDateObject();
            }

            new GetMessagesForProfileTask(profile.getProfileId(), lastLoad, getBaseActivity()).executeAsync(new Task.ITaskListener<List<TalkMessage>>() {

                @Override
                public void onStart() {
                    loading = true;
                }

                @Override
                public void onSuccess(List<TalkMessage> loads) {
                    loading = false;
                    // An empty or null page detaches the header, which in turn stops the scroll
                    // listener from asking again.
                    displayTopProgressBar(loads != null && !loads.isEmpty());

                    if (loads != null && loads.size() > 0) {
                        messages.addAll(0, loads);
                        talkAdapter.setItems(messages);
                        talkAdapter.notifyDataSetChanged();
                        if (loads.size() > 1) {
                            // Jumps into the new block so the top row is no longer the first
                            // visible one and the listener doesn't fire again at once. With 5
                            // older messages added, list position 3 is selected; a single added
                            // message leaves the position unchanged.
                            lvMessages.setSelection(loads.size() - 2);
                        }
                    }
                    currentTaskInProgress = null;
                }

                @Override
                public void onError(Exception e) {
                    loading = false;
                    currentTaskInProgress = null;
                }

                @Override
                public void onCancel() {
                    loading = false;
                    currentTaskInProgress = null;
                }

            });
        }
    }

    /**
     * Adds or removes the top header, checking the header count first so repeated calls with the
     * same value change nothing. Before init has inflated the header, it does nothing.
     */
    protected void displayTopProgressBar(boolean display) {
        if (header != null) {
            if (display) {
                if (lvMessages.getHeaderViewsCount() == 0) {
                    lvMessages.addHeaderView(header);
                }
            } else {
                if (lvMessages.getHeaderViewsCount() > 0) {
                    lvMessages.removeHeaderView(header);
                }
            }
        }
    }

    /**
     * Swaps the list for a placeholder naming the other profile when there are no messages, and
     * back once at least one exists.
     */
    private void checkNoMessages() {
        if (messages == null || messages.isEmpty()) {
            lvMessages.setVisibility(View.GONE);

            tvNoMessages.setText(Resources.StringResources.TALK_FRAGMENT_NO_MESSAGES(profile.getDisplayName()));
            tvNoMessages.setVisibility(View.VISIBLE);

        } else {
            tvNoMessages.setText(null);
            tvNoMessages.setVisibility(View.GONE);
            lvMessages.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (profile != null) {
            GalrolixApp.getInstance().setOpenedTalkId(profile.getTalkId());
        }
    }

    @Override
    public void onPause() {
        GalrolixApp.getInstance().setOpenedTalkId(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        GalrolixApp.getInstance().setOpenedTalkId(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        GalrolixApp.getInstance().removeXmppListener(this);
        GalrolixApp.getInstance().getXmppService().removeListener(this);
        GalrolixApp.getInstance().setOpenedTalkId(null);
        endFragment();
        super.onDestroy();
    }

    /**
     * When this chat is the last fragment in its activity and the app is set to reopen a base
     * screen, a new instance of the configured first fragment is shown, so closing the chat lands
     * there. Any exception on that path is logged and otherwise ignored.
     */
    private void endFragment() {
        if (getBaseActivity().getNbFragment() < 2 && GalrolixApp.getInstance().openBaseActivityOnCloseTalkFragment()) {
            try {
                BaseFragment fragment = (BaseFragment) GalrolixApp.getInstance().getConfiguration().getFirstFragment().newInstance();
                BaseActivity.showActivity(getBaseActivity(), fragment);
            } catch (final Exception e) {
                Log.e(TAG, "onStop() - " + e.getMessage());
            }
        }
    }

    private void sendElement() {
        // The item order fixes the indices the click handler switches on: 0 opens the picture
        // picker, and 1 asks for confirmation before sending the position.
        String[] items = new String[]{Resources.StringResources.TALK_ELEMENT_PICTURE, Resources.StringResources.TALK_ELEMENT_GPS};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Resources.StringResources.TALK_ELEMENT_TITLE);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // The chosen picture comes back through onActivityResult, which passes it
                        // to sendPicture.
                        getBaseActivity().showSelectPictureDialog();
                        break;
                    case 1:
                        // The location is sent only after the user confirms in this dialog.
                        Util.createConfirmDialog(getActivity(), null, Resources.StringResources.TALK_GPS_CONFIRM, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendGPS();
                            }
                        }, null).show();

                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void sendGPS() {
        // Without a known current location, an error dialog is shown instead of a message.
        if (LocationService.getInstance().getCurrentLocation() != null) {
            TalkMessageGPS message = new TalkMessageGPS(LocationService.getInstance().getCurrentLocation());
            try {
                GalrolixApp.getInstance().getXmppService().sendMessage(message.getXmppMessage(), profile);
            } catch (XMPPException e) {
                e.printStackTrace();
                showDialog(Resources.StringResources.SERVICE_ERROR);
            }
        } else {
            Util.createAlertDialog(getActivity(), Resources.StringResources.GPS_ERROR).show();
        }
    }

    private void sendMessage() {
        // Whitespace-only input is ignored, but the untrimmed text is what gets sent. The field is
        // not cleared here; onSendMessage clears it once the service reports the send.
        if (!"".equals(etMessage.getText().toString().trim())) {
            Util.hideSoftKeyboard(getBaseActivity(), etMessage);
            sendMessage(etMessage.getText().toString());
        }
    }

    /**
     * Shows an explanatory dialog instead of sending when either side has mobile chat off. The
     * user's own talk-public flag is checked first, then whether the other profile has a talk id.
     * Otherwise the XMPP login is checked asynchronously, and the message is sent only when that
     * check succeeds.
     */
    private void sendMessage(final String message) {

        boolean enabled = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!LoginModel.getInstance().getMyProfile().isTalkPublic()) {
            builder.setMessage(Resources.StringResources.TALK_FRAGMENT_MY_MOBILE_CHAT_DISABLED);
            enabled = false;
        } else if (profile.getTalkId() == null) {
            builder.setMessage(Resources.StringResources.TALK_FRAGMENT_USER_MOBILE_CHAT_DISABLED(profile.getDisplayName()));
            enabled = false;
        }

        if (!enabled) {
            builder.show();
            return;
        }


        new CheckLoginXMPPTask(getBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {

            @Override
            public void onSuccess(Void v) {
                try {
                    // Send failures surface as a generic service error dialog.
                    GalrolixApp.getInstance().getXmppService().sendMessage(message, profile);
                } catch (XMPPException e) {
                    e.printStackTrace();
                    showDialog(Resources.StringResources.SERVICE_ERROR);
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

        });

    }

    /**
     * Appends through the adapter, then scrolls to the end and refreshes the empty-state
     * placeholder.
     */
    private void addMessage(TalkMessage message) {
        talkAdapter.addMessage(message);
        showLastMessage();
        checkNoMessages();
    }

    private void showLastMessage() {
        // The last adapter row is the newest message, since new messages are appended.
        lvMessages.setSelection(talkAdapter.getCount() - 1);
    }

    /**
     * Uploads the bitmap under the name talk.png and sends the returned address as a file message;
     * a null bitmap or a blank upload result sends nothing.
     */
    public void sendPicture(Bitmap bitmap) {
        if (bitmap != null) {
            new UploadFileTask(getBaseActivity(), "talk.png", new BitmapDrawable(getActivity().getResources(), bitmap)).executeAsync(new Task.ITaskListener<String>() {

                @Override
                public void onSuccess(String strings) {
                    if (strings != null && !strings.trim().equals("")) {
                        TalkMessageFile message = new TalkMessageFile(Uri.parse(strings));
                        try {
                            GalrolixApp.getInstance().getXmppService().sendMessage(message.getXmppMessage(), profile);
                        } catch (XMPPException e) {
                            e.printStackTrace();
                            showDialog(Resources.StringResources.SERVICE_ERROR);
                        }
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onCancel() {
                }

            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the picture selection dialog
        if (requestCode == 126) {
            // The selection is cleared after use so a later result doesn't resend the same
            // picture.
            sendPicture(getBaseActivity().getSelectedImage());
            getBaseActivity().setSelectImage(null);
        }
    }

    /**
     * Focuses the field, raises the keyboard and scrolls so the newest message stays in view above
     * it.
     */
    public void showKeyBoard() {
        etMessage.requestFocusFromTouch();
        Util.showSoftKeyboard(getActivity(), etMessage);
        showLastMessage();
    }

    /**
     * profileID must be non-null because putLong unboxes it; a null shareUrl means nothing is sent
     * on bind.
     */
    public static TalkFragment createFragment(Long profileID, String shareUrl) {
        TalkFragment f = new TalkFragment();
        Bundle b = new Bundle();
        b.putLong(EXTRA_PROFILE_ID, profileID);
        b.putString(EXTRA_SHARE_URL, shareUrl);
        f.setParameter(b);
        return f;
    }

    @Override
    public void onSendMessage(TalkMessage message) {
        // Ignored before load has resolved the profile; otherwise the sent message is shown and
        // the input is cleared.
        if (profile != null) {
            addMessage(message);
            etMessage.setText("");
        }
    }

    @Override
    public void onReceiveMessage(TalkMessage message) {
        // Only messages carrying this conversation's talk id are shown; they are marked read at
        // once, and the activity's message state is updated.
        if (profile != null && message.getProfile().getTalkId().equals(profile.getTalkId())) {
            addMessage(message);
            TalkModel.getInstance().setMessagesAsRead(message);
            getBaseActivity().updateMessage();
        }
    }

    /**
     * The string-based callbacks are not used here; the TalkMessage overloads above do the work.
     */
    @Override
    public void onSendMessage(String message, TalkProfile profile) {
    }

    @Override
    public void onReceiveMessage(String message, String profileID, Date date) {
    }

    @Override
    public void onLogin(final boolean connected) {
        // Connection callbacks may arrive off the main thread, so the banner is changed via
        // runOnUiThread; a detached fragment has no activity and skips the update.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        notConnected.setVisibility(View.GONE);
                    } else {
                        notConnected.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
        // Any service error shows the not-connected banner; only onLogin with connected set to
        // true hides it again.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notConnected.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
