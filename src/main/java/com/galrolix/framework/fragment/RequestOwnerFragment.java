/*
 * Shows a form that sends either a request to create a new place page or a claim of ownership over
 * an existing one. The mode depends on whether a profile id was passed. createFragment packs the
 * id and title into a Bundle, and init reads it back, prefills the email and reveals the name,
 * category and city sections only in creation mode. load fetches the place category list, and bind
 * fills the category spinner when the creation views exist. The city comes back from the location
 * picker through onActivityResult. The right navigation button calls send, which validates the
 * fields and runs the matching task; on success it posts a fragment result and navigates back.
 */
package com.galrolix.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.adapter.ProfileListSpinnerAdapter;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.NotWorkOnGuestException;
import com.galrolix.framework.controller.RequestCreatePageTask;
import com.galrolix.framework.controller.RequestOwnerAccessTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class RequestOwnerFragment extends BaseFragment<Bundle> {

    /**
     * Bundle keys shared by createParameter and init.
     */
    private static final String EXTRA_PROFILEID       = "profileID";
    private static final String EXTRA_TITLE_NAVIGATION = "titleNavigation";

    /**
     * Passed as both request and result code to setFragmentResult when a request succeeds.
     */
    public static final int REQUEST_OWNER_CODE = 99;
    /**
     * Request code for the city picker; onActivityResult compares the result code with it.
     */
    public static final int CALL_EXTRA_LOCATION = 10;

    private LinearLayout llPageName;
    private LinearLayout llPageCategories;
    private LinearLayout llPageCity;

    private Spinner      pageCategories;
    /**
     * Position 0 is the prompt entry and means no category; send maps position n to profileItems
     * element n-1.
     */
    private int          spinnerPosition = 0;
    private EditText pageName;
    private EditText etCity;
    private EditText etEmail;
    private EditText etMessage;
    private TextView txtTitle;
    private TextView txtSubtitle;
    private TextView txtEmail;
    private TextView txtMessage;
    private TextView tvCity;

    /**
     * Null until the picker returns a city; send refuses to create a page without it.
     */
    private Location location;
    /**
     * Null selects page creation; any value selects an ownership claim for that profile.
     */
    private Long       profileId;
    private String     titleNavigation;
    private List<IProfileListElement> profileItems;
    private ProfileList profileList;


    public RequestOwnerFragment() {
    }

    /**
     * Crea un fragment di tipo RequestOwnerFragment
     */
    public static RequestOwnerFragment createFragment(Long profileID, String titleNavigation) {
        RequestOwnerFragment fragment = new RequestOwnerFragment();
        fragment.setParameter(createParameter(profileID, titleNavigation));
        return fragment;
    }

    /**
     * Null arguments are left out of the Bundle so that init's containsKey checks leave the fields
     * null. For example, createParameter(null, "Title") yields a title-only bundle, which opens
     * creation mode.
     */
    public static Bundle createParameter(Long profileID, String titleNavigation) {
        Bundle data = new Bundle();    // Crea il pacchetto di dati
        if (profileID != null) {
            data.putLong(EXTRA_PROFILEID, profileID);
        }
        if (titleNavigation != null) {
            data.putString(EXTRA_TITLE_NAVIGATION, titleNavigation);
        }

        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Sets the inherited right-button action so that pressing it sends the form.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        };

        ((BaseActivity) getActivity()).setShowBack(true);
        ((BaseActivity) getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SEND_POST);
        return v;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.request_owner;
    }

    @Override
    public void init() {
        txtTitle = (TextView) getView().findViewById(R.id.request_owner_title);
        txtSubtitle = (TextView) getView().findViewById(R.id.request_owner_subtitle);
        txtEmail = (TextView) getView().findViewById(R.id.request_owner_email);
        txtMessage = (TextView) getView().findViewById(R.id.request_owner_message);
        tvCity = (TextView) getView().findViewById(R.id.tv_page_city_title);
        etEmail = (EditText) getView().findViewById(R.id.email_address);
        etMessage = (EditText) getView().findViewById(R.id.message);
        etCity = (EditText) getView().findViewById(R.id.edit_text_city);
        etCity.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v
             *         The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The chosen city returns through onActivityResult under CALL_EXTRA_LOCATION.
                SelectLocationActivity.showActivityForResult(getBaseActivity(), CALL_EXTRA_LOCATION, Resources.StringResources.CONFIGURE_ADDRESS, null, InformationsContentConfiguration.LocationType.CITY, "location");
            }
        });
        // Carica il profileId
        Bundle parameters = this.getParameter();
        // Checking the key first keeps profileId null when absent, rather than the 0 that getLong
        // returns by default.
        if (parameters.containsKey(EXTRA_PROFILEID))
            profileId = parameters.getLong(EXTRA_PROFILEID);
        if (parameters.containsKey(EXTRA_TITLE_NAVIGATION))
            titleNavigation = parameters.getString(EXTRA_TITLE_NAVIGATION);

        // Prefills the email from the logged-in account when one with an email exists; the user
        // can still edit it.
        if (LoginModel.getInstance().getMyAccount() != null && LoginModel.getInstance().getMyAccount().getEmail() != null)
            etEmail.setText(LoginModel.getInstance().getMyAccount().getEmail());

        // The creation-only views are looked up only here. In claim mode pageName and
        // pageCategories stay null, which is why bind checks pageCategories and send checks
        // profileId before using them.
        if (profileId == null) {
            llPageName = (LinearLayout) getView().findViewById(R.id.ll_page_name);
            llPageCategories = (LinearLayout) getView().findViewById(R.id.ll_page_categories);
            llPageCity = (LinearLayout) getView().findViewById(R.id.ll_page_city);
            pageName = (EditText) getView().findViewById(R.id.page_name);
            pageCategories = (Spinner) getView().findViewById(R.id.spinner_page_categories);
            llPageName.setVisibility(View.VISIBLE);
            llPageCategories.setVisibility(View.VISIBLE);
            llPageCity.setVisibility(View.VISIBLE);

        }

        ((BaseActivity) getActivity()).setShowBack(true);
        this.getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SEND_POST);

        // Carica la navigation bar iniziale
        getBaseActivity().setNavigationBarTitle(titleNavigation);

    }

    /**
     *  creazione della tendina delle categorie
     */
    private void populateSpinner() {
        // The adapter gets the fetched list and a prompt label ending in a down arrow; that prompt
        // occupies position 0.
        pageCategories.setAdapter(new ProfileListSpinnerAdapter(getBaseActivity(), this.profileList, Resources.StringResources.SPINNER_SELECT_CATEGORY + " \u25BC", this.getImageModel()));
        // Restores an earlier choice when bind runs again, since spinnerPosition survives
        // rebinding.
        if (spinnerPosition > 0)
            pageCategories.setSelection(spinnerPosition);

        pageCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the choice for send; nothing is sent on selection.
                if (spinnerPosition != position) {
                    spinnerPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void load() throws Exception {
        try {
            // On failure the exception is printed and profileList and profileItems keep their
            // previous values, which are null on the first load.
            this.profileList = new GetProfileListFromKeyTask(GalrolixApp.PROFILE_LIST_CATEGORIES_PLACES, Util.getCurrentBaseActivity()).execute();
            if (this.profileList != null)
                this.profileItems = this.profileList.getElements();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind() {
        // la tendina delle categorie esiste solo per la creazione di una pagina
        if (pageCategories != null) {
            populateSpinner();
        }
    }

    @Override
    public String getTitle() {
        // Null when no title was passed in the parameters.
        return titleNavigation;
    }

    /**
     * Invia la richiesta di creazione o di proprieta' della pagina
     */
    public void send() {
        // Checks run in order: email, then, when creating, name, category and city. The first
        // failure shows an alert and nothing is sent.
        if (etEmail.getText().toString().isEmpty()) {
            Util.createAlertDialog(this.getActivity(), Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY).show();
        } else {
            if (profileId == null) {
                //request creation page
                if (pageName.getText().toString().isEmpty()) {
                    Util.createAlertDialog(this.getActivity(), Resources.StringResources.REQUEST_OWNERSHIP_PAGE_NAME_EMPTY).show();
                } else if (spinnerPosition == 0) {
                    Util.createAlertDialog(this.getActivity(), Resources.StringResources.REQUEST_OWNERSHIP_CATEGORY_EMPTY).show();
                } else if (location == null) {
                    Util.createAlertDialog(this.getActivity(), Resources.StringResources.REQUEST_OWNERSHIP_CITY_EMPTY).show();
                } else {
                    // The category id comes from the item one below the spinner position. For
                    // example, position 3 reads profileItems.get(2) and casts it to
                    // ProfileListItem.
                    RequestCreatePageTask task = new RequestCreatePageTask(this.getBaseActivity(), GalrolixApp.PROFILE_TYPE_PLACE, etEmail.getText().toString(), etMessage.getText().toString(),
                            pageName.getText().toString(), location, ((ProfileListItem) profileItems.get(spinnerPosition - 1)).getProfileId());
                    // The task shows its own loading indicator, does not run for a guest, and
                    // leaves error display to onError below.
                    task.setLoadingVisible(true);
                    task.setWorkOnGuest(false);
                    task.setErrorVisible(false);

                    task.executeAsync(new Task.ITaskListener<Void>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Void voids) {
                            Toast.makeText(getActivity(), Resources.StringResources.REQUEST_OWNER_SEND_SUCCESS, 300).show();
                            // The result is set before navigating back, so the previous screen can
                            // receive REQUEST_OWNER_CODE.
                            getBaseActivity().setFragmentResult(REQUEST_OWNER_CODE, REQUEST_OWNER_CODE, null);
                            getBaseActivity().backFragment();

                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // A guest refusal is ignored here; any other error is shown as a toast
                            // with the exception's message.
                            if (e instanceof NotWorkOnGuestException) {
                                // do nothing
                            } else {
                                Toast.makeText(getActivity(), e.getMessage(), 300).show();
                            }
                        }
                    });

                }
            } else {
                //request claim page
                RequestOwnerAccessTask task = new RequestOwnerAccessTask(getBaseActivity(), profileId, etEmail.getText().toString(), etMessage.getText().toString());
                // Uses the same task flags and success path as the creation branch.
                task.setLoadingVisible(true);
                task.setWorkOnGuest(false);
                task.setErrorVisible(false);
                task.executeAsync(new Task.ITaskListener<Void>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Void voids) {
                        Toast.makeText(getActivity(), Resources.StringResources.REQUEST_OWNER_SEND_SUCCESS, 300).show();
                        getBaseActivity().setFragmentResult(REQUEST_OWNER_CODE, REQUEST_OWNER_CODE, null);
                        getBaseActivity().backFragment();

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(Exception e) {
                        if (e instanceof NotWorkOnGuestException) {
                            // do nothing
                        } else {
                            Toast.makeText(getActivity(), e.getMessage(), 300).show();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Popola i campi con i dati ricevuti
        if (resultCode == CALL_EXTRA_LOCATION) {
            // Reached only when the result code equals CALL_EXTRA_LOCATION; a null result leaves
            // the earlier location and city text unchanged.
            if (SelectLocationActivity.getResultFromIntent(data) != null) {
                location = SelectLocationActivity.getResultFromIntent(data);
                // Only the city is shown, but the whole Location is kept and sent with a creation
                // request.
                etCity.setText(location.getCity());
            }
        }
    }
}
