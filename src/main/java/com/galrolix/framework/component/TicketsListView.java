/*
 * Shows the passes of one pass type inside a slide page as an empty state, a single-pass detail
 * with a QR code, or a clickable list. load() fills passROs from PassManager, first with the
 * single pass named by passId and passProvider, otherwise with the cached list for passType.
 * Depending on the type's ticket task mode and guest status, it also starts background tasks per
 * matching provider, and their listeners store results in PassManager, re-read passROs and call
 * bind() again. bind() picks the view by list size, and the loading, error and retry states share
 * the isLoading and exc fields that those listeners set. init() must run before bind(), which uses
 * the views it looks up, and users can also add a pass by scanning a code or typing an identifier,
 * both through GetPassTask.
 */
package com.galrolix.framework.component;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.component.scanner.ScannerFragment;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.configuration.pass.PassTypeConfiguration;
import com.galrolix.framework.configuration.pass.ProviderConfiguration;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetPassListTask;
import com.galrolix.framework.controller.GetPassTask;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.fragment.TicketsFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;
import com.galrolix.framework.model.vo.PassManager;
import com.galrolix.framework.service.ro.PassRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.ViewTools;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public class TicketsListView extends SlidePageView {

    /**
     * Last list task started by load(), kept so the retry link can rerun it with
     * currentTaskListener; null unless the mode is GET_TICKET_LIST and the user is not a guest.
     */
    private BaseTask<List<PassRO>> currentTask;

    private ITaskListener<List<PassRO>> currentTaskListener;
    /**
     * Same role for the single-pass task fetched by account nickname in the
     * GET_TICKET_FROM_NICKNAME mode.
     */
    private BaseTask<PassRO> currentTaskPass;

    private ITaskListener<PassRO> currentTaskListenerPass;
    /**
     * True between a task's onStart and its onSuccess, onError or onCancel; bindNoTicketsView
     * shows the loading text while it is set.
     */
    private boolean isLoading;
    /**
     * Error from the last failed task, cleared on start, success and cancel; when set and not
     * loading, the empty view shows its message and a retry link.
     */
    private Exception exc;

    protected ListView listviewPasses;

    private PassAdapter passAdapter;

    /**
     * Passes currently shown: null or empty selects the empty view, one element the detail view,
     * two or more the list.
     */
    private List<PassRO> passROs;

    /**
     * passId and passProvider are both null through the two-argument constructor; when passId is
     * set, load() tries to show that one pass.
     */
    private String passType, passId, passProvider;
    private ScrollView scrollviewPass;
    private View viewNoPass;

    private PassTypeConfiguration passTypeConfiguration;

    /**
     * Shows every pass of passType rather than one requested pass.
     */
    public TicketsListView(SlidePagerFragment fragment, String passType) {
        this(fragment, passType, null, null);
    }

    public TicketsListView(SlidePagerFragment fragment, String passType, String passId, String passProvider) {
        super(fragment);
        this.passType = passType;
        this.passId = passId;
        this.passProvider = passProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tickets_listview;
    }

    @Override
    public void init() {
        // Guard so the view lookups happen once even if init() is called again.
        if (listviewPasses == null) {

            viewNoPass = getView().findViewById(R.id.view_no_pass);
            listviewPasses = (ListView) getView().findViewById(R.id.listview_passes);
            scrollviewPass = (ScrollView) getView().findViewById(R.id.scrollview_pass);
        }
    }

    @Override
    public void load() throws Exception {
        // Read before any branch because bindNoTicketsView takes all its empty-state texts, images
        // and listeners from it.
        passTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType);
        // A specific pass was requested; if PassManager holds it under that provider and id it
        // becomes the only element, which makes bind() show the detail view.
        if (!TextUtils.isEmpty(passId)) {
            PassRO passRO = PassManager.getInstance().getPass(passProvider,passId);
            if (passRO != null) {
                passROs = new ArrayList<>();
                passROs.add(passRO);
            }
        }
        // Reached when no pass id was given or the requested pass was not found; the type's task
        // mode and guest status decide whether to fetch.
        if (passROs == null || passROs.isEmpty()) {
            if (GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType).getTicketTaskMode() == PassTypeConfiguration.GetTicketTaskMode.GET_TICKET_LIST && !LoginModel.getInstance().isGuest()) {
                // Cached passes are shown first so the page is not empty while the tasks run;
                // their results refresh this list.
                passROs = PassManager.getInstance().getPassesList(passType);
                //TODO remove provider STATIC YURPLAN
                currentTaskListener = new ITaskListener<List<PassRO>>() {
                    @Override
                    public void onStart() {
                        // Each state change calls bind(), so the empty view switches to its
                        // loading text; one listener is shared by all provider tasks, so every
                        // result takes the same path.
                        isLoading = true;
                        exc = null;
                        bind();
                    }

                    @Override
                    public void onCancel() {
                        isLoading = false;
                        exc = null;
                        bind();
                    }

                    @Override
                    public void onSuccess(List<PassRO> result) {
                        isLoading = false;
                        exc = null;
                        // Each returned pass is stored and passROs is re-read for the whole type,
                        // so results from several providers accumulate instead of replacing one
                        // another; a null result leaves the current list.
                        if (result != null) {
                            for (PassRO passRO : result) {
                                PassManager.getInstance().addPass(passRO);
                            }
                            passROs = PassManager.getInstance().getPassesList(passType);
                        }
                        bind();
                    }

                    @Override
                    public void onError(Exception e) {
                        isLoading = false;
                        // Stored so bind() shows the message with a retry link instead of the
                        // default subtitle, which happens only while passROs is still empty.
                        exc = e;
                        bind();
                    }
                };
                // One GetPassListTask is started for each provider whose type matches passType.
                // Each one uses that provider's name, and currentTask keeps only the last
                // one, so retry runs just that one.
                for (ProviderConfiguration providerConfiguration : GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getProviderConfigurations().values()) {
                    if (passType.equalsIgnoreCase(providerConfiguration.getType())) {
                        currentTask = new GetPassListTask(providerConfiguration.getName(), getActivity());
                        currentTask.setErrorVisible(false);
                        currentTask.executeAsync(currentTaskListener);
                    }
                }
            } else if (GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType).getTicketTaskMode() == PassTypeConfiguration.GetTicketTaskMode.GET_TICKET_FROM_NICKNAME && !LoginModel.getInstance().isGuest()) {
                // Cached passes first, then one GetPassTask per provider of this type, each asking
                // for the pass tied to the logged-in account's nickname.
                passROs = PassManager.getInstance().getPassesList(passType);
                currentTaskListenerPass = new ITaskListener<PassRO>() {
                    @Override
                    public void onStart() {
                        isLoading = true;
                        exc = null;
                        bind();
                    }

                    @Override
                    public void onCancel() {
                        isLoading = false;
                        exc = null;
                        bind();
                    }

                    @Override
                    public void onSuccess(PassRO result) {
                        isLoading = false;
                        exc = null;
                        // The result is stored and the type's list re-read, so the view may move
                        // from empty to detail or from detail to list.
                        if (result != null) {
                            PassManager.getInstance().addPass(result);
                            passROs = PassManager.getInstance().getPassesList(passType);
                        }
                        bind();
                    }

                    @Override
                    public void onError(Exception e) {
                        isLoading = false;
                        exc = e;
                        bind();
                    }
                };
                for (ProviderConfiguration providerConfiguration : GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getProviderConfigurations().values()) {
                    if (passType.equalsIgnoreCase(providerConfiguration.getType())) {
                        // As in the list branch, currentTaskPass holds only the last task started,
                        // so retry reruns only that provider's request.
                        currentTaskPass = new GetPassTask(LoginModel.getInstance().getMyAccount().getNickname(), providerConfiguration.getName(), getActivity());
                        currentTaskPass.setErrorVisible(false);
                        currentTaskPass.executeAsync(currentTaskListenerPass);
                    }
                }
            } else {
                // Guests, and any other mode, get only what PassManager already holds, with no
                // fetch.
                passROs = PassManager.getInstance().getPassesList(passType);
            }
        }
    }

    @Override
    public void bind() {

        // Chooses by count, e.g. 0 passes gives the empty view, 1 the detail with a 150 dp QR
        // code, 3 the list; each helper sets all three containers' visibility so only one shows.
        if (passROs == null || passROs.isEmpty()) {

            bindNoTicketsView();
        } else if (passROs.size() == 1) {

            bindOnlyOneTicketView();
        } else {

            bindAtLeastTwoTickets();
        }

        // Runs after every branch, so any page message is cleared on each rebind, including
        // rebinds triggered by task callbacks.
        fragment.hidePageMessage(this);
    }

    @Override
    public void saveState() {
    }

    @Override
    public void restoreState() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshItem(Long itemId) {

    }

    /**
     * Fills the empty state; the lower text and action link depend, in priority order, on guest
     * status, loading, a stored error, and otherwise the default subtitle with a scan link.
     */
    private void bindNoTicketsView() {

        viewNoPass.setVisibility(View.VISIBLE);
        scrollviewPass.setVisibility(View.GONE);
        listviewPasses.setVisibility(View.GONE);

        ((GalrolixTextView) getView().findViewById(R.id.textview_no_ticket)).setText(passTypeConfiguration.getTitleNoContent());
        Button btNoContent = ((Button) getView().findViewById(R.id.button_ticketing));
        // The button shows only when both its title and listener are configured; otherwise it is
        // hidden.
        if (passTypeConfiguration.getTitleBtNoContent()!=null&&passTypeConfiguration.getOnClickListener()!=null) {
            btNoContent.setText(passTypeConfiguration.getTitleBtNoContent());
            btNoContent.setOnClickListener(passTypeConfiguration.getOnClickListener());
            btNoContent.setVisibility(View.VISIBLE);
        }
        else
        {
            btNoContent.setVisibility(View.GONE);
        }
        ((ImageView) getView().findViewById(R.id.imageview_no_ticket)).setImageDrawable(passTypeConfiguration.getImageNoContent());

        GalrolixTextView tvGetTicketAction = (GalrolixTextView) getView().findViewById(R.id.textview_get_ticket_textAction);
        GalrolixTextView tvGetTicketText = (GalrolixTextView) getView().findViewById(R.id.textview_get_ticket);
        // The guest case wins even over loading or errors; the link uses the configured connect
        // text, underlined over its full length, and the configured guest action.
        if (passTypeConfiguration.getTextGuest() != null && LoginModel.getInstance().isGuest()) {

            tvGetTicketText.setText(passTypeConfiguration.getTextGuest());

            SpannableString content = new SpannableString(passTypeConfiguration.getTextConnect());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

            tvGetTicketAction.setText(content);
            tvGetTicketAction.setOnClickListener(passTypeConfiguration.getGuestAction());
        } else if (isLoading) {

            if (passROs == null || passROs.isEmpty()) {

                // While a task runs and nothing is cached, the loading text replaces the subtitle
                // and the link text is cleared.
                tvGetTicketText.setText(passTypeConfiguration.getTextLoading());
                tvGetTicketAction.setText(null);
            }
        } else if (exc != null) {

            tvGetTicketText.setText(exc.getMessage());

            // Retry link, underlined over its full length; it reruns whichever remembered task
            // exists with its original listener, which sets isLoading and rebinds as before.
            SpannableString content = new SpannableString(Resources.StringResources.RETRY);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tvGetTicketAction.setText(content);
            tvGetTicketAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each is non-null only if load() started a task of that kind.
                    if (currentTask != null) {

                        currentTask.executeAsync(currentTaskListener);
                    }
                    if (currentTaskPass != null) {

                        currentTaskPass.executeAsync(currentTaskListenerPass);
                    }
                }
            });
        } else {

            // Default empty state: the configured subtitle, an optional underlined action text,
            // and a link that opens the scanner.
            tvGetTicketText.setText(passTypeConfiguration.getSubtitleNoContent());

            if (passTypeConfiguration.getSubTitleNoContentAction() != null) {

                SpannableString content = new SpannableString(passTypeConfiguration.getSubTitleNoContentAction());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvGetTicketAction.setText(content);
            } else {

                tvGetTicketAction.setText(null);
            }
            // Tapping opens a ScannerFragment; a decoded code's text goes to getPass with no edit
            // text, and the scanner is handed over so a failed or cancelled request can resume it.
            tvGetTicketAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ScannerFragment fragment = new ScannerFragment();
                    fragment.setResultHandler(new ScannerFragment.IScanHandleResult<Result>() {

                        @Override
                        public void handleResult(final Result rawResult) {

                            getPass(rawResult.getText().toString(), null, null, fragment);
                        }
                    });
                    getActivity().showFragment(fragment, false, true);
                }
            });
        }
    }

    /**
     * Fetches one pass by identifier from the first provider PassManager lists for passType;
     * etidentifier and scnFragment, when given, get focus back or are resumed after failure or
     * cancel.
     */
    public void getPass(final String identifier, final Dialog dialog, EditText etidentifier, ScannerFragment scnFragment) {
        List<String> providerIds = PassManager.getInstance().getPassProviderForType(passType);
        // With no provider for the type nothing happens; with several, only providerIds.get(0) is
        // queried.
        if (providerIds.size() > 0) {
            final String providerId = providerIds.get(0);
            GetPassTask getPassTask = new GetPassTask(identifier, providerId, getActivity());
            // Unlike the tasks in load(), this one runs with error, loading and progress display
            // turned on and a progress message.
            getPassTask.setErrorVisible(true);
            getPassTask.setLoadingVisible(true);
            getPassTask.setProgressVisible(true);
            getPassTask.setProgressMessage(Resources.StringResources.GETTING_YOUR_TICKET);
            // Final copies so the anonymous listener can capture the parameters.
            final EditText finalEtidentifier = etidentifier;
            final ScannerFragment finalScnFragment = scnFragment;
            getPassTask.executeAsync(new ITaskListener<PassRO>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(PassRO passRO) {

                    // A null result is not stored, yet backFinish() and refreshData() still run,
                    // just as for a real pass.
                    if (passRO != null) {
                        PassManager.getInstance().addPass(passRO);
                    }
                    getActivity().backFinish();
                    refreshData();
                }

                @Override
                public void onError(Exception e) {

                    // The toast shows the exception's message centred on screen; focus then
                    // returns to the edit text, or the scanner is resumed, so the user can try
                    // again.
                    Toast ticketError = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                    ticketError.setGravity(Gravity.CENTER, 0, 0);
                    ticketError.show();
                    if (finalEtidentifier != null) {
                        finalEtidentifier.requestFocus();
                    }
                    if (finalScnFragment != null) {
                        finalScnFragment.onResume();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel shows no message but restores input the same way as an error.
                    if (finalEtidentifier != null) {
                        finalEtidentifier.requestFocus();
                    }
                    if (finalScnFragment != null) {
                        finalScnFragment.onResume();
                    }
                }
            });
        }
    }

    /**
     * Detail view of passROs.get(0): provider picture, name, validity, optional price and
     * description, code, a delete button and a QR code.
     */
    private void bindOnlyOneTicketView() {

        scrollviewPass.setVisibility(View.VISIBLE);
        listviewPasses.setVisibility(View.GONE);
        viewNoPass.setVisibility(View.GONE);

        final PassRO passRO = passROs.get(0);

        fragment.getImageModel().bind((ImagePictoView) getView().findViewById(R.id.imagepictoview_partner), passRO.getProviderImageURL(), null);

        ((GalrolixTextView) getView().findViewById(R.id.textview_name)).setText(passRO.getName());
        ((GalrolixTextView) getView().findViewById(R.id.textview_date)).setText(passRO.getValidity());
        // Price and description rows are hidden when empty and made visible again otherwise, since
        // the same views are reused across rebinds.
        if(TextUtils.isEmpty(passRO.getPrice()))
            ((GalrolixTextView) getView().findViewById(R.id.textview_price)).setVisibility(View.GONE);
        else {
            ((GalrolixTextView) getView().findViewById(R.id.textview_price)).setText(Resources.StringResources.PRICE + " : " + passRO.getPrice());
            ((GalrolixTextView) getView().findViewById(R.id.textview_price)).setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(passRO.getDescription()))
            ((GalrolixTextView) getView().findViewById(R.id.textview_description)).setVisibility(View.GONE);
        else {
            ((GalrolixTextView) getView().findViewById(R.id.textview_description)).setText(passRO.getDescription());
            ((GalrolixTextView) getView().findViewById(R.id.textview_description)).setVisibility(View.VISIBLE);
        }
        ((GalrolixTextView) getView().findViewById(R.id.textview_code)).setText(passRO.getCode());
        // Deleting removes the pass from PassManager; only inside a TicketsFragment does the
        // activity go back, elsewhere the page keeps its current display because bind() is not
        // called.
        getView().findViewById(R.id.ipv_ticket_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassManager.getInstance().removePass(passRO);
                if (fragment instanceof TicketsFragment)
                    getActivity().backFinish();
            }
        });
        // Converts 150 dp to pixels: at density 2.0 the QR bitmap is 300 by 300, and the cast
        // drops fractions, so 1.333 gives 199.
        final float density = getActivity().getResources().getDisplayMetrics().density;
        int len = (int) (150 * density);
        Bitmap myQRCodeBitmap = ViewTools.generateQRBitmapFromData(passRO.getCode(), len, len);
        // When generation returns null the image view keeps whatever it showed before.
        if (myQRCodeBitmap != null) {
            ((ImageView) view.findViewById(R.id.imageview_code)).setImageBitmap(myQRCodeBitmap);
        }
        // Sends an open-pass navigation analytics event on every bind of this view, with custom
        // field index 2 carrying the pass id and a label such as provider "A" and type "bus"
        // giving "A (bus)".
        GoogleAnalyticsCustomField cf = new GoogleAnalyticsCustomField(2, passRO.getPassId());
        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(getActivity(), GoogleAnalyticsModel.Category.Navigation, GoogleAnalyticsModel.Event.OpenPass, null, GoogleAnalyticsModel.SocialAction.None, passRO.getProvider() + " (" + passType + ")", 0l,cf);
    }

    /**
     * Builds a new adapter from the current passROs on each bind, so the list always matches the
     * latest fetch.
     */
    private void bindAtLeastTwoTickets() {

        listviewPasses.setVisibility(View.VISIBLE);
        scrollviewPass.setVisibility(View.GONE);
        viewNoPass.setVisibility(View.GONE);

        passAdapter = new PassAdapter(getActivity(), passROs, fragment.getImageModel());
        listviewPasses.setAdapter(passAdapter);

        listviewPasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position indexes passROs, the same list the adapter was built from;
                // the pass opens in a new TicketsFragment with its type, id, provider, a standard
                // navigation type and this fragment's title.
                final PassRO passRO = passROs.get(position);
                BaseActivity.showActivity(
                        getActivity(), TicketsFragment.createFragment(
                                passType,
                                passRO.getPassId(),
                                passRO.getProvider(),
                                NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString(),
                                fragment.getTitle()
                                ));
            }
        });
    }

    /**
     * Adapter for the list view; each row shows name, validity, price, optional description, code
     * and a smaller QR code.
     */
    private class PassAdapter extends GalrolixListAdapter<PassRO> {

        public PassAdapter(BaseActivity context, List<PassRO> list, ImageModel imageModel) {

            super(context, list, imageModel);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final PassRO passRO = getItem(position);

            View row;

            // Recycled rows are reused as they are, so every field is set again below and the
            // description visibility is reset both ways.
            if (convertView != null) {

                row = convertView;
            } else {

                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.pass_listview_item, null);
            }

            ((GalrolixTextView) row.findViewById(R.id.textview_pass_name)).setText(passRO.getName());
            ((GalrolixTextView) row.findViewById(R.id.textview_pass_date)).setText(passRO.getValidity());
            ((GalrolixTextView) row.findViewById(R.id.textview_pass_price)).setText(Resources.StringResources.PRICE + " : " + passRO.getPrice());
            if(TextUtils.isEmpty(passRO.getDescription()))
                ((GalrolixTextView) row.findViewById(R.id.textview_pass_description)).setVisibility(View.GONE);
            else {
                ((GalrolixTextView) row.findViewById(R.id.textview_pass_description)).setText(passRO.getDescription());
                ((GalrolixTextView) row.findViewById(R.id.textview_pass_description)).setVisibility(View.VISIBLE);
            }
            ((GalrolixTextView) row.findViewById(R.id.textview_pass_code)).setText(passRO.getCode());

            final float density = TicketsListView.this.getActivity().getResources().getDisplayMetrics().density;
            // 100 dp instead of the detail view's 150 dp, e.g. 300 pixels at density 3.0; a new QR
            // bitmap is generated on each getView call, recycled rows included.
            int len = (int) (100 * density);
            Bitmap myQRCodeBitmap = ViewTools.generateQRBitmapFromData(passRO.getCode(), len, len);

            if (myQRCodeBitmap != null) {

                ((ImageView) row.findViewById(R.id.imageview_pass_code)).setImageBitmap(myQRCodeBitmap);
            }
            return row;
        }
    }

    /**
     * Dialog for adding a pass by typed identifier; success stores the pass, rebinds this view and
     * closes the dialog.
     */
    public void displayAddTicketDialog() {

        final Dialog myDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        myDialog.setContentView(R.layout.add_ticket_dialog);
        myDialog.setCanceledOnTouchOutside(true);
        final EditText etIdentifier = (EditText) myDialog.findViewById(R.id.etIdentifier);

        final Button btLogin = (Button) myDialog.findViewById(R.id.btLogin);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String identifier = etIdentifier.getText().toString().trim();

                // The entry is trimmed first, so input of only spaces counts as empty: "  "
                // becomes "" with length 0 and gives the toast.
                if (identifier.length() == 0) {
                    Toast ticketError = Toast.makeText(getActivity(), Resources.StringResources.ADD_TICKET_DIALOG_NO_IDENTIFIER_EMPTY, Toast.LENGTH_LONG);
                    ticketError.setGravity(Gravity.CENTER, 0, 0);
                    ticketError.show();
                } else {

                    //TODO remove provider STATIC YURPLAN
                    GetPassTask getPassTask = new GetPassTask(identifier, "YURPLAN", getActivity());
                    // Errors reach onError below, which shows a centred toast with the message and
                    // leaves the dialog open.
                    getPassTask.setErrorVisible(false);
                    getPassTask.executeAsync(new ITaskListener<PassRO>() {

                        @Override
                        public void onStart() {

                            etIdentifier.requestFocus();
                        }

                        @Override
                        public void onSuccess(PassRO passRO) {

                            if (passRO != null) {
                                PassManager.getInstance().addPass(passRO);
                            }
                            // passROs is re-read even when passRO is null, then bind() picks the
                            // view for the new count, e.g. going from one pass to two switches to
                            // the list.
                            passROs = PassManager.getInstance().getPassesList(passType);
                            bind();
                            // The dialog closes only on success; error and cancel leave it open
                            // with focus on the field.
                            myDialog.cancel();
                        }

                        @Override
                        public void onError(Exception e) {

                            Toast ticketError = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                            ticketError.setGravity(Gravity.CENTER, 0, 0);
                            ticketError.show();
                            etIdentifier.requestFocus();
                        }

                        @Override
                        public void onCancel() {

                            etIdentifier.requestFocus();
                        }
                    });
                }
            }
        });
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action submits like the button; other actions return false
                // so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btLogin.performClick();
                    handled = true;
                }
                return handled;
            }
        };
        etIdentifier.setOnEditorActionListener(editorActionListener);
        // The dialog can also be dismissed by touching outside it, which starts no task.
        myDialog.show();

    }
}
