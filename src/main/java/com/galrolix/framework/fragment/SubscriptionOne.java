/*
 * Runs the first subscription step. It collects a nickname, an email, a password and, when
 * configured, CGU acceptance, checks them, writes them into the shared SubscriptionModel
 * subscription and moves on to SubscriptionTwo. init reads the logged account to decide whether
 * the password fields appear and whether the email can be edited, then wires the keyboard actions
 * and the CGU controls. bind fills the fields and hides those the step configuration disables, and
 * sets subscriptionStepOne through bindStep, which checkAllFields needs before it runs. goNext
 * validates through checkAllFields, then either starts a server check task whose success sets the
 * login username and opens the next step, or opens it directly.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.EditTextImageRemove;
import com.galrolix.framework.configuration.LoginConfiguration;
import com.galrolix.framework.configuration.SubscriptionStep;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.CheckEmailSubscriptionTask;
import com.galrolix.framework.controller.CheckParametersSubscriptionStepOneTask;
import com.galrolix.framework.controller.LogoutTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.Subscription;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;

public class SubscriptionOne extends BaseFragment<Void> {

    private RelativeLayout rlCGU;
    private TextView tvCGU;
    private CheckBox cbCGU;
    
    private EditTextImageRemove etNickname;
    private EditTextImageRemove etEmail;
    private EditTextImageRemove etPassword;
    private EditTextImageRemove etConfirmPassword;
    
    
    private TextView tvExplanationMail;
    
    /**
     * Set in init from whether a CGU URL is configured. checkAllFields requires acceptCGU only
     * while this is true.
     */
    private Boolean mustAcceptCGU = false;
    /**
     * Kept in step with the checkbox by its checked listener and starts false. When the CGU block
     * is hidden, nothing changes it.
     */
    protected Boolean acceptCGU = false;
    
    /**
     * Set when the logged account is not of type GALROLIX; such accounts skip the password fields.
     */
    private boolean isSocialRegistration = false;
    /**
     * Cleared together with isSocialRegistration. When false, the password fields are hidden and
     * checkAllFields skips both password checks, but the hidden fields' text is still saved.
     */
    private boolean needPassword = true;
 
    // Fields 
    private String email;
    /**
     * Always reassigned by checkAllFields from the trimmed nickname field, even when that field is
     * hidden.
     */
    private String nickname;
 
	/**
	 * Null until bindStep runs. checkAllFields and goNext's success listener both read it.
	 */
	private SubscriptionStep.SubscriptionStepOne subscriptionStepOne;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The right navigation button validates with dialogs shown, the same as the keyboard
		// "done" action.
		this.rightButtonAction = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goNext(true);
			}
		};
		this.getBaseActivity().setShowBack(true);
		this.getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.GO_NEXT);
		return rootView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.subscription_one;
	}

    @Override
    public void init() {
        this.setAnalyticsViewName("Subscription - Step 1");

        
        // Applies only when an account is logged and its type is not GALROLIX. Every later branch
        // on isSocialRegistration therefore has a non-null account to read.
        if(LoginModel.getInstance().getMyAccount() != null && !LoginModel.getInstance().getMyAccount().getType().equals(AccountRO.AccountTypeRO.GALROLIX)){
            isSocialRegistration = true;
            
            needPassword = false; 
        }
        
        tvExplanationMail = (TextView) this.getView().findViewById(R.id.tvExplanationMail);
        // The email explanation is hidden for non-GALROLIX accounts and shown when there is no
        // account at all.
        if(LoginModel.getInstance().getMyAccount() != null && (LoginModel.getInstance().getMyAccount() != null && !AccountRO.AccountTypeRO.GALROLIX.equals(LoginModel.getInstance().getMyAccount().getType()))){
        	tvExplanationMail.setVisibility(View.GONE);
        }else{
        	tvExplanationMail.setVisibility(View.VISIBLE);
        }
        
        etNickname = (EditTextImageRemove) this.getView().findViewById(R.id.etNickname);
        etEmail = (EditTextImageRemove) this.getView().findViewById(R.id.etEmail);
        etPassword = (EditTextImageRemove) this.getView().findViewById(R.id.etPassword);
        etConfirmPassword = (EditTextImageRemove) this.getView().findViewById(R.id.etConfirmPassword);
        
        rlCGU = (RelativeLayout) this.getView().findViewById(R.id.rlCGU);
        cbCGU = (CheckBox) this.getView().findViewById(R.id.cbCGU);
        tvCGU = (TextView) this.getView().findViewById(R.id.tvCGU);
        
        // The "done" keyboard action goes to the next step
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionCode, KeyEvent event) {
				if(actionCode == EditorInfo.IME_ACTION_DONE){
					goNext(true);
					return true;
				}else{
					return false;
				}
			}
		};
		
		etEmail.setOnEditorActionListener(editorActionListener);
		etPassword.setOnEditorActionListener(editorActionListener);
		etConfirmPassword.setOnEditorActionListener(editorActionListener);
        
        // Null or empty CGU URLs both hide the block and lift the acceptance requirement. Only a
        // non-empty URL builds the link text and makes acceptance mandatory.
        boolean isCGUDisplayable = !TextUtils.isEmpty(GalrolixApp.getInstance().getConfiguration().getCGUUrl());
        if (isCGUDisplayable){
            initCGUMode();
            mustAcceptCGU = true;
            rlCGU.setVisibility(View.VISIBLE);
        }else{
            mustAcceptCGU = false;
            rlCGU.setVisibility(View.GONE);
        }
        
        // if needPassword == false
        if(!needPassword){
            etPassword.setVisibility(View.GONE);
            etConfirmPassword.setVisibility(View.GONE);
        }
        
        if(isSocialRegistration){
            // The field stays editable only when the social account has no email. If it has one,
            // the field is locked (disabled, not focusable, no delete image) and shows the account
            // email that bind fills in.
            boolean emailActivated = StringTools.stringIsEmpty(LoginModel.getInstance().getMyAccount().getEmail());
            etEmail.setEnabled(emailActivated);
            etEmail.setClickable(emailActivated);
            etEmail.setFocusable(emailActivated);
            etEmail.setFocusableInTouchMode(emailActivated);
            etEmail.setEnableDelete(emailActivated);
        }
        
        ((BaseActivity)getActivity()).getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.getCurrentBaseActivity().backFinish();
			}
		});
    }

    /**
     * Builds the CGU sentence with its link, restyles the link, and splits touches between opening
     * the link and toggling the checkbox.
     */
    private void initCGUMode() {
        // init tvCgu text
        String content = Resources.StringResources.SUBSCRIPTION_ONE_CHECKBOX_CGU(GalrolixApp.getInstance().getConfiguration().getCGUUrl());

        // The cast to Spannable relies on the parsed text being mutable, since spans are added to
        // it below.
        Spannable spanContent = (Spannable) Html.fromHtml(content);

        URLSpan[] spans = spanContent.getSpans(0, spanContent.length(), URLSpan.class);

        for (URLSpan span : spans) {
            // The extra span covers the exact range of each URL span. It draws the link in the
            // configured colour with no underline and leaves the URL span in place for clicks.
            spanContent.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                    tp.setColor(Resources.ColorResources.SUBSCRIPTION_ONE_CHECKBOX_LINK_COLOR);
                }
            }, spanContent.getSpanStart(span), spanContent.getSpanEnd(span), 0);
        }
        
        tvCGU.setText(spanContent);
        // LinkMovementMethod is what makes the URL spans clickable. The touch listener below
        // decides when it gets the event.
        tvCGU.setMovementMethod(LinkMovementMethod.getInstance());
        tvCGU.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                CharSequence text = tvCGU.getText();
                // Touch coordinates are converted to a character offset so the code can tell
                // whether a link lies under the finger.
                int offset = getOffsetForPosition(tvCGU, event.getX(), event.getY());

                Spanned spanText = (Spanned) text;
                URLSpan [] types = spanText.getSpans(offset, offset, URLSpan.class);

                boolean consumeEvent = false;
                // Returning false here lets the TextView's own touch handling, and so the movement
                // method, open the link.
                if(types.length > 0) {
                    // A link was touched: let the movement method handle it
                    String url = types[0].getURL();
                    Log.d("Some tag", "link clicked: " + url);
                }
                else{
                    // Touching the text outside a link toggles the checkbox
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cbCGU.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Toggling fires the checked listener, so checking the box here can
                        // advance the form straight away.
                        cbCGU.setChecked(!cbCGU.isChecked());
                        cbCGU.setPressed(false);
                        break;
                    default:
                        // Cancel and move events only release the pressed look, so a gesture that
                        // is cancelled never toggles.
                        cbCGU.setPressed(false);
                        break;
                    }
                    // Consuming the event keeps the movement method from also handling touches
                    // outside links.
                    consumeEvent = true;
                }
                return consumeEvent;
            }
        });

        // Checking the box tries to advance silently, with no dialogs, so the form moves on only
        // if every other field is already valid. Unchecking just clears acceptCGU.
        cbCGU.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                acceptCGU = isChecked;
                if(acceptCGU){
                    goNext(false);
                }
            }
        });
    }

    @Override
	public void load() throws Exception {
	}

	@Override
    public void bind() {
        this.getBaseActivity().setNavigationBarTitle(Resources.StringResources.SUBSCRIPTION_ONE_TITLE);
        
        bindStep();
        
        // The email comes from the first non-null source in this order: profile, then account,
        // then the saved subscription. For example, a null profile email with a non-null account
        // email uses the account email.
        if(LoginModel.getInstance().getMyProfile() != null && LoginModel.getInstance().getMyProfile().getEmail() != null){
            etEmail.setText(LoginModel.getInstance().getMyProfile().getEmail());
        }else if(LoginModel.getInstance().getMyAccount() != null && LoginModel.getInstance().getMyAccount().getEmail() != null){
            etEmail.setText(LoginModel.getInstance().getMyAccount().getEmail());
        }else if(SubscriptionModel.getInstance().getSubscription().getEmail() != null){
            etEmail.setText(SubscriptionModel.getInstance().getSubscription().getEmail());
        }
        
        // Restores a nickname saved in SubscriptionModel by an earlier checkAllFields.
        if(SubscriptionModel.getInstance().getSubscription().getNickname() != null){
            etNickname.setText(SubscriptionModel.getInstance().getSubscription().getNickname());
        }
        
        // Logged-in users leave by logging out rather than through backFinish.
        if(LoginModel.getInstance().isLogged()){
            getBaseActivity().getLeftButton().setOnClickListener(
                new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

    }
	
	private void bindStep() {
	    subscriptionStepOne = GalrolixApp.getInstance().getConfiguration().getSubscriptionStep().getSubscriptionStepOne();
        // Hidden fields are left out of validation by checkAllFields through the same
        // configuration flags.
        if(subscriptionStepOne.getNickname() == false){
            etNickname.setVisibility(View.GONE);
        }
        if(subscriptionStepOne.getEmail() == false){
            etEmail.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always logs out to the login screen. Other keys keep their default
        // handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void goBack() {
        new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_LOGIN).executeAsync(null);
    }
    
    protected void goNext(final boolean displayMessages) {
		// checkAllFields also stores the values in SubscriptionModel when it succeeds, so every
		// path below sees saved data.
		if (checkAllFields(displayMessages) == true) {
			Task.ITaskListener<Void> mListener = new Task.ITaskListener<Void>() {
				@Override
				public void onStart() {
					SubscriptionOne.this.getBaseActivity().displayProgressBar(true);
				}

				@Override
				public void onSuccess(Void result) {
					SubscriptionOne.this.getBaseActivity().displayProgressBar(false);
					// The username is email or nickname depending on the step configuration. The
					// values are the ones checkAllFields just captured.
					if(subscriptionStepOne.getUsername() == SubscriptionStep.SubscriptionStepOne.SubscriptionUsername.EMAIL){
						LoginModel.getInstance().setUsername(SubscriptionOne.this.email);
					}else{
						LoginModel.getInstance().setUsername(SubscriptionOne.this.nickname);
					}
					SubscriptionOne.this.getBaseActivity().showFragment(new SubscriptionTwo(), true, true);
				}

				@Override
				public void onCancel() {
					SubscriptionOne.this.getBaseActivity().displayProgressBar(false);
				}

				@Override
				public void onError(Exception exception) {
					// Errors only hide the progress bar. The user stays on this step and can try
					// again.
					exception.printStackTrace();
					SubscriptionOne.this.getBaseActivity().displayProgressBar(false);
				}
			};

			LoginConfiguration.TypeSubscription typeSubscription = GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getTypeSubscription();
			// Server-side check of email and nickname runs only in DEFAULT mode for new or
			// GALROLIX accounts.
			if(typeSubscription == LoginConfiguration.TypeSubscription.DEFAULT && (LoginModel.getInstance().getMyAccount() == null ||(LoginModel.getInstance().getMyAccount() != null && AccountRO.AccountTypeRO.GALROLIX.equals(LoginModel.getInstance().getMyAccount().getType())))){//-- Check email -> address already present in base 
				new CheckParametersSubscriptionStepOneTask(null, email, nickname, getBaseActivity()).executeAsync(mListener);
			}else{
				if(LoginModel.getInstance().isLogged()){
					// Reached when the mode is not DEFAULT or the account is not GALROLIX. Here
					// the email is checked against the logged account's id, and the same listener
					// handles the result.
					new CheckEmailSubscriptionTask(getBaseActivity(),LoginModel.getInstance().getAccountId(), email).executeAsync(mListener);
				}else{
					// Reached only when not logged; with no account or a non-GALROLIX account it
					// goes to the next step. A GALROLIX account on this path does nothing.
					if(LoginModel.getInstance().getMyAccount() == null || !AccountRO.AccountTypeRO.GALROLIX.equals(LoginModel.getInstance().getMyAccount().getType())){
						// This path skips the listener, so LoginModel's username is not set before
						// the next step opens.
						getBaseActivity().showFragment(new SubscriptionTwo(), true, true);
					}
				}
			}
		}
	}

    /**
     * Checks run in a fixed order: nickname, then email, then password, then confirmation, then
     * CGU. The first failure shows its message when displayMessages is true, focuses its field and
     * returns false. Only a full pass writes to SubscriptionModel and returns true.
     */
    protected boolean checkAllFields(boolean displayMessages) {
		boolean allComplete = false;

		// Nickname
		nickname = etNickname.getText().toString().trim();

		// Email
		if(subscriptionStepOne.getEmail()){
			if(LoginModel.getInstance().getMyAccount() != null && !AccountRO.AccountTypeRO.GALROLIX.equals(LoginModel.getInstance().getMyAccount().getType())){
				if(!TextUtils.isEmpty(etEmail.getText())){//--If account is already social one and has an email then the edittext is desactivate and we don't have email otherwise email wouldn't be visible 
					email = etEmail.getText().toString().trim();
				}
			}else{
				email = etEmail.getText().toString().trim();
			}
		}
		
		// Password
		String password = etPassword.getText().toString();
		String confirmPassword = etConfirmPassword.getText().toString();
		// A blank or whitespace-only nickname fails only when the step configuration enables the
		// nickname. It fails because it was trimmed above.
		if(subscriptionStepOne.getNickname() && TextUtils.isEmpty(nickname)){
			displayAlertDialogMessage(displayMessages, Resources.StringResources.SUBSCRIPTION_NICKNAME_EMPTY);
			etNickname.requestFocus();
			allComplete = false;
		}else{
			// Email is validated for new and GALROLIX accounts, or for social accounts once any
			// email was entered; a social account with no email skips the check.
			if(subscriptionStepOne.getEmail() && ( LoginModel.getInstance().getMyAccount() == null || (LoginModel.getInstance().getMyAccount() != null && AccountRO.AccountTypeRO.GALROLIX.equals(LoginModel.getInstance().getMyAccount().getType())) || !TextUtils.isEmpty(email))){
				if (TextUtils.isEmpty(email)) {
					displayAlertDialogMessage(displayMessages, Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY);
					etEmail.requestFocus();
					// allComplete is still false at this point, so the early returns report
					// failure.
					return allComplete;
				} else if (!Util.isEmailAddress(email)) {
					displayAlertDialogMessage(displayMessages, Resources.StringResources.SUBSCRIPTION_EMAIL_ERROR);
					etEmail.requestFocus();
					return allComplete;
				} 
			}
			// Passwords are not trimmed. "abc" and "abc " count as different, so the confirmation
			// check fails for them.
			if (needPassword && TextUtils.isEmpty(password)) {
				displayAlertDialogMessage(displayMessages, Resources.StringResources.SUBSCRIPTION_PASSWORD_EMPTY);
				etPassword.requestFocus();
				allComplete = false;
			} else if (needPassword && password.equals(confirmPassword) == false) {
				displayAlertDialogMessage(displayMessages, Resources.StringResources.SUBSCRIPTION_WRONG_PASSWORD);
				etConfirmPassword.requestFocus();
				allComplete = false;
			}else if (mustAcceptCGU && !acceptCGU) {
				displayAlertDialogMessage(displayMessages, Resources.StringResources.SUBSCRIPTION_CGU_MUST_ACCEPT);
				// The CGU failure has no text field to focus, so the keyboard is hidden so the
				// checkbox can be seen.
				Util.hideSoftKeyboard(getBaseActivity());
				allComplete = false;
			}else {
				// Save data
	            Subscription subscriptionVO = SubscriptionModel.getInstance().getSubscription();
				subscriptionVO.setNickname(nickname);
				subscriptionVO.setEmail(email);
				subscriptionVO.setPassword(password);
				subscriptionVO.setConfirmPassword(confirmPassword);
				allComplete = true;
			}
		}
		return allComplete;
	}
	
	/**
	 * With displayMessages false, as in the checkbox path, no dialog appears, but the failing
	 * field still requests focus.
	 */
	private void displayAlertDialogMessage(boolean displayMessages, String message){
		if(displayMessages){
			Util.createAlertDialog(getBaseActivity(), message).show();
		}
	}

	/** Return the offset of the character / code unit closest to the point being touched */
    public int getOffsetForPosition(TextView textview, float x, float y) {
        if (textview.getLayout() == null) {
            return -1;
        }
        final int line = getLineAtCoordinate(textview, y);
        final int offset = getOffsetAtCoordinate(textview, line, x);
        return offset;
    }

    /** Get the character offset closest to the specified horizontal position in the given line */
    private int getOffsetAtCoordinate(TextView textview, int line, float x) {
        x = convertToLocalHorizontalCoordinate(textview, x);
        // Layout picks the offset nearest to x on that line, so a touch past the end of a line
        // maps to the end of that line.
        return textview.getLayout().getOffsetForHorizontal(line, x);
    }

    /** Convert the position to a coordinate in the local text container coordinate space */
    private float convertToLocalHorizontalCoordinate(TextView textview, float x) {
        // Example: width 300, left and right total padding 20, x 10. Then 10 - 20 = -10, clamped
        // to 0, stays at most 279 (300 - 20 - 1), and scrollX is added. An x of 350 gives 330,
        // which is clamped to 279.
        x -= textview.getTotalPaddingLeft();

        // Clamp the position to inside of the view.
        x = Math.max(0.0f, x);
        x = Math.min(textview.getWidth() - textview.getTotalPaddingRight() - 1, x);
        // Adding the scroll offset moves the point from the visible area into layout coordinates
        // when the text is scrolled.
        x += textview.getScrollX();
        return x;
    }

    /** Get the line displayed at the specified vertical position */
    private int getLineAtCoordinate(TextView textview, float y) {
        y -= textview.getTotalPaddingTop();

        // Clamp the position to inside of the view.
        y = Math.max(0.0f, y);
        // The vertical clamp uses the same rule as the horizontal one: at least 0 and at most
        // height minus bottom padding minus 1, before scrollY is added.
        y = Math.min(textview.getHeight() - textview.getTotalPaddingBottom() - 1, y);
        y += textview.getScrollY();

        return textview.getLayout().getLineForVertical((int) y);
    }
}
