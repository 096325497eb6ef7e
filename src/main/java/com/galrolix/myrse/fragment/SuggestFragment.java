/*
 * Builds the shared suggest form in three steps. init finds the views and prefills the account's
 * e-mail, load fetches the category list named by getCategoriesListKey, and bind puts that list
 * into the spinner. The city field opens a location picker, whose answer comes back through
 * onActivityResult into the location field. The navigation bar's send button calls send, which
 * checks the fields, maps the spinner position to a category and sends the request in the
 * background. Subclasses only choose the profile type, the category list and the title.
 */
package com.galrolix.myrse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.adapter.ProfileListSpinnerAdapter;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.NotWorkOnGuestException;
import com.galrolix.framework.controller.RequestCreatePageTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.RequestOwnerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.R;

import java.util.List;

/**
 * Form of the "suggest" menu sections: the user proposes a new page of one profile type (a good
 * practice, a company, an event) with its name, its category, an optional city, a message and a
 * contact e-mail. It is sent as a page creation request for that type (RequestCreatePageTask), the
 * request that RequestOwnerFragment sends for places, and it uses that fragment's form. The chosen
 * category is the request's parent, without which the request is not sent.
 */
public abstract class SuggestFragment extends BaseFragment<String> {

    private EditText etName;
    private EditText etCity;
    private EditText etEmail;
    private EditText etMessage;
    private Spinner spCategories;

    /**
     * Null until a city is picked; send passes it as it stands, which makes the city optional.
     */
    private Location location;
    /**
     * Index 0 is the spinner's prompt row, so 0 means no category chosen; real items start at 1.
     */
    private int spinnerPosition = 0;
    /**
     * Filled by load. send takes categoryItems in the order the spinner lists them after its
     * prompt row.
     */
    private ProfileList categories;
    private List<IProfileListElement> categoryItems;

    /**
     * @return the key of the profile type suggested.
     */
    protected abstract String getProfileTypeKey();

    /**
     * @return the key of the profile list holding the categories of the profile type suggested.
     */
    protected abstract String getCategoriesListKey();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The navigation bar's right button sends the suggestion.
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
        ((TextView) getView().findViewById(R.id.request_owner_title)).setText(getTitle());
        // The subtitle of the shared request form is hidden for suggestions.
        getView().findViewById(R.id.request_owner_subtitle).setVisibility(View.GONE);

        // Name, category and city are the creation fields of the form.
        getView().findViewById(R.id.ll_page_name).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.ll_page_city).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.ll_page_categories).setVisibility(View.VISIBLE);
        spCategories = (Spinner) getView().findViewById(R.id.spinner_page_categories);

        etName = (EditText) getView().findViewById(R.id.page_name);
        etEmail = (EditText) getView().findViewById(R.id.email_address);
        etMessage = (EditText) getView().findViewById(R.id.message);
        etCity = (EditText) getView().findViewById(R.id.edit_text_city);
        // Tapping the city field opens a picker limited to cities instead of letting the user
        // type. The answer arrives in onActivityResult under request code CALL_EXTRA_LOCATION.
        etCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.showActivityForResult(getBaseActivity(), RequestOwnerFragment.CALL_EXTRA_LOCATION, Resources.StringResources.CONFIGURE_ADDRESS, null, InformationsContentConfiguration.LocationType.CITY, "location");
            }
        });

        // The e-mail is prefilled only when a logged-in account has one. The user can still change
        // it, and send reads whatever the field holds at that time.
        if (LoginModel.getInstance().getMyAccount() != null && LoginModel.getInstance().getMyAccount().getEmail() != null)
            etEmail.setText(LoginModel.getInstance().getMyAccount().getEmail());

        getBaseActivity().setShowBack(true);
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SEND_POST);
        getBaseActivity().setNavigationBarTitle(getTitle());
    }

    @Override
    public void load() throws Exception {
        // execute hands back the list directly. A null result leaves categoryItems null too.
        categories = new GetProfileListFromKeyTask(getCategoriesListKey(), getBaseActivity()).execute();
        if (categories != null)
            categoryItems = categories.getElements();
    }

    @Override
    public void bind() {
        // The adapter adds the prompt as its first row, which is why positions are one ahead of
        // the categories.
        spCategories.setAdapter(new ProfileListSpinnerAdapter(getBaseActivity(), categories, Resources.StringResources.SPINNER_SELECT_CATEGORY + " \u25BC", getImageModel()));
        // The fields outlive the views, so a choice made before is restored when bind runs again.
        // Position 0 needs no call, since the prompt row is shown first.
        if (spinnerPosition > 0)
            spCategories.setSelection(spinnerPosition);
        spCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection is recorded, the prompt row included, and send reads this field
                // rather than the spinner.
                spinnerPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks the e-mail, the name and the category, then sends the request; on success the screen
     * closes.
     */
    public void send() {
        // The checks run in the order e-mail, name, category. Only the first failure shows an
        // alert, and then nothing is sent. An e-mail or name of only whitespace counts as empty.
        if (etEmail.getText().toString().trim().isEmpty()) {
            Util.createAlertDialog(getActivity(), Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY).show();
        } else if (etName.getText().toString().trim().isEmpty()) {
            Util.createAlertDialog(getActivity(), Resources.StringResources.REQUEST_OWNERSHIP_PAGE_NAME_EMPTY).show();
        } else if (spinnerPosition == 0) {
            Util.createAlertDialog(getActivity(), Resources.StringResources.REQUEST_OWNERSHIP_CATEGORY_EMPTY).show();
        } else {
            // The prompt row is dropped to map the position back to the list: position 3 picks
            // categoryItems index 2. E-mail and name are sent trimmed, and the message is sent as
            // typed.
            RequestCreatePageTask task = new RequestCreatePageTask(getBaseActivity(), getProfileTypeKey(), etEmail.getText().toString().trim(),
                    etMessage.getText().toString(), etName.getText().toString().trim(), location,
                    ((ProfileListItem) categoryItems.get(spinnerPosition - 1)).getProfileId());
            // Loading shows while the request runs and guests are refused. Failures reach onError
            // below, which shows them as toasts.
            task.setLoadingVisible(true);
            task.setWorkOnGuest(false);
            task.setErrorVisible(false);
            task.executeAsync(new Task.ITaskListener<Void>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Void voids) {
                    Toast.makeText(getActivity(), Resources.StringResources.REQUEST_OWNER_SEND_SUCCESS, Toast.LENGTH_SHORT).show();
                    // The screen closes only after a success. On an error the form stays filled,
                    // so the user can send again.
                    getBaseActivity().backFragment();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(Exception e) {
                    // Guests cannot send; that refusal is not an error to show.
                    if (!(e instanceof NotWorkOnGuestException)) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled choice keeps the city already chosen.
        if (resultCode == RequestOwnerFragment.CALL_EXTRA_LOCATION && SelectLocationActivity.getResultFromIntent(data) != null) {
            // getResultFromIntent is read once in the test above and again here. The city text
            // then shows the chosen location's city.
            location = SelectLocationActivity.getResultFromIntent(data);
            etCity.setText(location.getCity());
        }
    }
}
