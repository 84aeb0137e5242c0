/*
 * Builds the "more" screen: it inflates a layout with or without ANI controls, wires its buttons,
 * and opens form dialogs for card info, promotion code, voice language, ANI setup and dialer
 * setup. showDialog tags each dialog's decor view with a Properties object holding the layout id,
 * and ClickListener, ShowListener and submitRequest read that tag back to know which form they
 * serve. Submissions go through SessionManager.sendApiRequest with an ApiCallback that holds the
 * same dialog and Properties. The aniAdapter field is set only once an ANI setup dialog has been
 * built, and handleAniAction's add and del paths and loadPinlessNumbers depend on it.
 */
package org.linphone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.linphone.core.LinphoneCore;

public class MoreFragment extends Fragment implements OnClickListener {    
	private View rootView = null;
	private LayoutInflater inflater;
	/**
	 * Set from the fragment arguments in onCreateView and consumed once in onResume.
	 */
	private boolean openCardInfo = false;
	private final static int STEP_COUNT = 2;
	/**
	 * Set to 1 only when the session reports a first run and the arguments also carry firstTime.
	 */
	int startupStep = 0;
	/**
	 * Adapter of the ANI list in the most recently built ANI setup dialog; replaced each time that
	 * dialog is built.
	 */
	private AniListAdapter aniAdapter = null; 
	Boolean firstRun = false;
	private org.linphone.core.ac coreListener = null;
	private Dialog dialog = null;
	
	private ProgressDialog progressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater w_inflater, ViewGroup container, Bundle savedInstanceState) {
		inflater = w_inflater;
		SessionManager session = SessionManager.getInstance();
		// The session is refreshed before isFirstTime and hasAni are read, because hasAni picks
		// the layout.
		session.refresh();
		firstRun = session.isFirstTime();
		if (session.hasAni())
			rootView = inflater.inflate(R.layout.vtxmoreview, container, false);
		else
			rootView = inflater.inflate(R.layout.vtxmoreview_noani, container, false);
		List<Integer> buttonIds = new ArrayList<Integer>();
		buttonIds.add(R.id.vtxMoreCardInfoButtonId);
		buttonIds.add(R.id.vtxMoreSettingsButtonId);
		buttonIds.add(R.id.vtxMoreAboutButtonId);
		buttonIds.add(R.id.vtxMoreExitButtonId);
		buttonIds.add(R.id.vtxMoreANISetupButtonId);
		buttonIds.add(R.id.vtxMorePromotionButtonId);
		buttonIds.add(R.id.vtxMoreDialerSetupButtonId);
		// The no-ANI layout may lack some of these buttons, so ids that are not found are skipped.
		for (Integer i : buttonIds) {
			View btn = rootView.findViewById(i);
			if (btn != null)
				btn.setOnClickListener(this);
		}	
		//If a view has tag starting with 'vtx', add onClick listener and let the onClick goto default:
		ArrayList<View> views = collectViews(rootView);
		for (View v : views) {
			if (v.getTag() != null) {
				String tag = v.getTag().toString();
				if ((tag != null) && (tag.startsWith("vtx")))
					v.setOnClickListener(this);
			}
		}

		// getArguments() returns null for a fragment created without arguments. The exception
		// lands in the catch, which leaves openCardInfo false and startupStep unchanged.
		try {
			openCardInfo = getArguments().getBoolean("openCardInfo", false);
			if (firstRun && getArguments().getBoolean("firstTime", false))
				startupStep = 1;
		} catch (Exception ex) {
			openCardInfo = false;
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (coreListener != null) {
			LinphoneCore lc = SessionManager.getCore();
			if (lc != null) 
				lc.b(coreListener);
		}
		super.onDestroy();

	} 
	
	@Override
	public void onResume() {
		super.onResume();

		// Highlights the settings tab in the side panel each time this screen becomes visible.
		if (LinphoneActivity.isInstantiated()) {
			LinphoneActivity.getInstance().selectMenu(SidePanelTab.SETTINGS);
			if (getResources().getBoolean(R.bool.show_statusbar_only_on_dialer))
				LinphoneActivity.getInstance().updateStatusBar();
		}
		try {
			SessionManager.getInstance().refresh();
		} catch (Exception ex)
		{}
		// The card form opens on resume rather than in onCreateView. Clearing the flag first keeps
		// later resumes from opening it again.
		if (openCardInfo) {
			//Reset it
			openCardInfo = false;
			triggerCardInfo();		
		}
	}

	@Override
	public void onClick(View v) {
		List<Integer> eventIds = new ArrayList<Integer>();
		// An empty serial is also the fallback when the session lookup throws, which sends the ANI
		// and dialer buttons to the card form.
		String cardSerial = "";
		
		try {
			cardSerial = SessionManager.getInstance().getCardSerial();
		} catch (Exception ex)
		{}
		
		int id = v.getId();
		switch (id) {
		case R.id.vtxMoreCardInfoButtonId:
			eventIds.add(R.id.vtxCardInfoSubmitId);
			// A submitButtonId of 0 binds no ButtonClickListener; only the listed ids get a
			// ClickListener.
			showDialog(R.layout.vtxcardinfo,eventIds, 0);
			break;
		case R.id.vtxMoreVoicePromptButtonId:
			eventIds.add(R.id.vtxVoiceLangSubmitId);
			showDialog(R.layout.vtxvoicelang,eventIds, 0);
			break;
		case R.id.vtxMoreSettingsButtonId:
			if (LinphoneActivity.isInstantiated())
				 LinphoneActivity.getInstance().showSettings();
			break;
		case R.id.vtxMoreAboutButtonId:
			if (LinphoneActivity.isInstantiated())
				 LinphoneActivity.getInstance().showAbout();
			break;
		case R.id.vtxMoreExitButtonId:
			if (LinphoneActivity.isInstantiated()) {
				try {
					LinphoneActivity.getInstance().exitApp();
				} catch (Exception ex) {
				}
			}
			break;
		case R.id.vtxMorePromotionButtonId:
			eventIds.add(R.id.vtxPromotionSubmitId);
			showDialog(R.layout.vtxpromotion,eventIds, 0);
			break;
		
		case R.id.vtxMoreANISetupButtonId:
			// Without a card serial the card form opens first.
			if (cardSerial == null || cardSerial.equals("")) {
				eventIds.add(R.id.vtxCardInfoSubmitId);
				showDialog(R.layout.vtxcardinfo,eventIds, 0);
			} else {
				eventIds.add(R.id.vtxANISetupAddId);
				showDialog(R.layout.vtxanisetup,eventIds, 0);
			}
			break;
		
		
		case R.id.vtxMoreDialerSetupButtonId:
			if (cardSerial == null || cardSerial.equals("")) {
				eventIds.add(R.id.vtxCardInfoSubmitId);
				showDialog(R.layout.vtxcardinfo,eventIds, 0);
			} else {
				// ClickListener's switch has no case for the dialer layout, so this submit click
				// goes straight to dismiss, which then reaches the DialogDismissListener set in
				// showDialog.
				eventIds.add(R.id.vtxButtonSubmitId);  
				showDialog(R.layout.vtxdialersetup,eventIds, 0);
			}			
			break;

		// Views wired only through their vtx tag end up here when their id matches no case, and
		// nothing happens.
		default:
			break;
		}
	}

	
	
	/**
	 * Opens the ANI setup flow from code. When the current layout has no ANI button, a substitute
	 * ImageButton with the same id is made so onClick still takes that branch. Before
	 * onCreateView, rootView is null and the exception is swallowed.
	 */
	void triggerAniSetup() {
		try {
			View btn = rootView.findViewById(R.id.vtxMoreANISetupButtonId);
			if (btn == null) {
				btn = new ImageButton(getActivity());
				btn.setId(R.id.vtxMoreANISetupButtonId);
			}
			if (btn != null)
				onClick(btn);	
		} catch (Exception ex)
		{}
		
	}	
	/**
	 * Unlike the other two triggers, this one does nothing when the layout has no card-info
	 * button.
	 */
	private void triggerCardInfo() {
		try {
			View btn = rootView.findViewById(R.id.vtxMoreCardInfoButtonId);
			if (btn != null)
				onClick(btn);	
		} catch (Exception ex)
		{}
	}	
	/**
	 * Uses the same substitute-button approach as triggerAniSetup, here for the dialer setup
	 * branch.
	 */
	final void triggerDialerSetup() {
		try {
			View btn = rootView.findViewById(R.id.vtxMoreDialerSetupButtonId);
			if (btn == null) {
				btn = new ImageButton(getActivity());
				btn.setId(R.id.vtxMoreDialerSetupButtonId);
			}
			if (btn != null)
				onClick(btn);	
		} catch (Exception ex)
		{}
	}	
	
	
	
	
	
	/**
	 * Flattens a view tree depth first. A leaf yields itself. For a group, each child's list is
	 * preceded by the group itself, so a group with three children appears three times and a
	 * childless group yields nothing. Callers only set listeners or stop at the first match, so
	 * the repeats do not change their result.
	 */
	private ArrayList collectViews(View v) {
		ArrayList views = new ArrayList();
		if (!(v instanceof ViewGroup)) {
			views = new ArrayList(); 
			views.add(v);
		} else {
			views = new ArrayList();
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View vch = vg.getChildAt(i);
				ArrayList t = new ArrayList(); 
				t.add(v);
				t.addAll(collectViews(vch));
				views.addAll(t);
			}		
		}
		return views;
	}

	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
   }


	
	/**
	 * Both message helpers do nothing when LinphoneActivity has no instance.
	 */
	private void showErrorResource(int resid){
		if (!LinphoneActivity.isInstantiated()) return;	
		LinphoneActivity.getInstance().showErrorDialog(resid);
	}	

	void showMessage(String message){
		if (!LinphoneActivity.isInstantiated()) return;	
		LinphoneActivity.getInstance().showMessage(message);
	}
	
	/**
	 * Builds a full-screen, cancelable dialog for layoutId with the custom title bar, tags it,
	 * wires its listeners, pre-fills its form and shows it.
	 */
	private void showDialog(int layoutId, List<Integer> clickEvents, int submitButtonId) {
		final Dialog vtxDialog = new Dialog(getActivity());
		SessionManager session = SessionManager.getInstance(); 
		Properties dialogProps = new Properties();

		// requestWindowFeature must come before setContentView, and setFeatureInt for the custom
		// title comes after it; Android rejects a feature request once content has been set.
		vtxDialog.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    vtxDialog.setContentView(layoutId);
	    vtxDialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.vtx_pop_title);
	    vtxDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    vtxDialog.setCanceledOnTouchOutside(true);
	    vtxDialog.setCancelable(true);
	    // Every listener finds the form type from this tag, so it must be set before show().
	    dialogProps.setProperty("LayoutId",String.valueOf(layoutId));
	    vtxDialog.getWindow().getDecorView().setTag(dialogProps);
	    vtxDialog.setOnShowListener(new ShowListener(this,vtxDialog));
	    
	    TextView tvTitle = (TextView)vtxDialog.findViewById(R.id.vtxDlgTitleId);
	    ImageView imTitle = (ImageView)vtxDialog.findViewById(R.id.vtxDlgRightIconId);
	    if (tvTitle != null) 
	    	tvTitle.setText(getString(R.string.app_name));
	    
	    if (imTitle != null) {
	    	// The help icon stays visible only when the dialog content has a view tagged helptext.
	    	session.attachHelp(vtxDialog.getWindow().getDecorView(),imTitle);
	    	if (vtxDialog.getWindow().getDecorView().findViewWithTag("helptext") == null)
	    		imTitle.setVisibility(View.GONE);
	    	else
	    		imTitle.setVisibility(View.VISIBLE);
	    }
	    // Collected once here for the voice-language radio lookup below.
	    ArrayList allViews = collectViews(vtxDialog.getWindow().getDecorView());
		
	    final OnClickListener ocl = new ClickListener(this,vtxDialog); 
	   
	    vtxDialog.setOnDismissListener(new DialogDismissListener(this,vtxDialog));
		// Ids that are absent from this layout are skipped.
		for (int i = 0; i < clickEvents.size(); i++) {
			View b = vtxDialog.findViewById(clickEvents.get(i));
			if (b != null) {
				b.setOnClickListener(ocl);
			}	
		}
		View boundButton = null;
		if (boundButton != null) boundButton.setOnClickListener(ocl);
		
		if (submitButtonId > 0)
			boundButton = vtxDialog.findViewById(submitButtonId);
		if (boundButton != null) 
			boundButton.setOnClickListener(new ButtonClickListener(this, vtxDialog));

		EditText edt;
    	Spinner spn;
		// A missing view, null value or short array anywhere below throws. The empty catch then
		// skips the rest of the pre-fill, but the dialog is still shown.
		try {
			switch (layoutId) {
			case R.layout.vtxcardinfo:
				edt = (EditText)vtxDialog.findViewById(R.id.vtxCardSerialNoId);
				edt.setText(session.getCardSerial());
				edt = (EditText)vtxDialog.findViewById(R.id.vtxCardPINId);
				edt.setText(session.getCardPin());
				// The loaded PIN, reduced to digits, is kept in the field's tag so submitRequest
				// can skip saving an unchanged PIN. A stored PIN that contains non-digits never
				// matches its tag, so it is saved again on submit.
				edt.setTag(edt.getText().toString().replaceAll("[^0-9]+",""));
				CheckBox cbShow = (CheckBox)vtxDialog.findViewById(R.id.vtxLoginPasswordShowId);
			    cbShow.setOnClickListener(new PasswordVisibilityListener(this,cbShow, edt));
				break;	
			case R.layout.vtxvoicelang:
				RadioGroup bg;
				String lang = session.getVoiceLanguage();
				bg = (RadioGroup)vtxDialog.findViewById(R.id.vtxVoicePreferredId);
				// English is the default, and the loop then checks the first radio button whose
				// String tag equals the stored language.
				bg.check(R.id.vtxVoiceEnglishId);
				Iterator<View> iter = allViews.iterator();
				while (iter.hasNext()) {
					View v = iter.next();
					if (v instanceof RadioButton) {
						if (v.getTag() != null && (v.getTag() instanceof String)) {
							if (lang.equals(v.getTag())) {
								bg.check(v.getId());
								break;
							}
						}			
					}
				}
				break;
				
			case R.layout.vtxanisetup:
				ListView lstView = (ListView)vtxDialog.findViewById(R.id.vtxLVANISetupDelId);
				// The adapter starts empty; loadPinlessNumbers later replaces its contents.
				aniAdapter = new AniListAdapter(this, getActivity(), new ArrayList<String>(), new AniDeleteListener(this,vtxDialog));
				lstView.setAdapter(aniAdapter);
				aniAdapter.notifyDataSetChanged();
				break;
				
			case R.layout.vtxdialersetup:
				String[] prefixCodes, extraPrefixes;
				int denyRadioId;
				int allowRadioId, prefixFieldId;
				// These arrays run in parallel: form row n uses entry n of each of the three
				// arrays.
				int[] allowRadioIds = new int[] {R.id.vtxDScbPrefix01xId, R.id.vtxDScbPrefix02xId, R.id.vtxDScbPrefix03xId, R.id.vtxDScbPrefix04xId, R.id.vtxDScbPrefix05xId};
				int[] denyRadioIds = new int[] {R.id.vtxDScbPrefix01Id, R.id.vtxDScbPrefix02Id, R.id.vtxDScbPrefix03Id, R.id.vtxDScbPrefix04Id, R.id.vtxDScbPrefix05Id };
				int[] prefixFieldIds = new int[] {R.id.vtxDSetPrefix01Id, R.id.vtxDSetPrefix02Id, R.id.vtxDSetPrefix03Id, R.id.vtxDSetPrefix04Id, R.id.vtxDSetPrefix05Id};
				
				CheckBox dialerEnabledBox = (CheckBox)vtxDialog.findViewById(R.id.vtxDSEnableId);
				dialerEnabledBox.setChecked(session.isDialerEnabled());
				prefixCodes = session.getPrefixCodes();
				extraPrefixes = session.getExtraPrefixes();
				// Extra prefixes continue in the row where the prefix codes stopped
				int persistIdx = 0;
				// Example: codes {"011","012","","",""} and extras {"9","",...}. Rows 0 and 1 get
				// 011 and 012 set to allow. Row 2 is set to allow, then the loop breaks with
				// persistIdx 2. The second loop writes 9 into row 2 as deny, then stops at the
				// empty extra. With five non-empty codes, persistIdx reaches 5 and the second loop
				// does nothing.
				for (int idx = 0; idx < prefixFieldIds.length; idx++, persistIdx++) {				
					prefixFieldId = prefixFieldIds[idx]; 
					allowRadioId = allowRadioIds[idx];
					denyRadioId = denyRadioIds[idx];
					
					EditText prefixField;
					RadioButton allowRadio;
					RadioButton denyRadio;

					prefixField = (EditText)vtxDialog.findViewById(prefixFieldId);
					allowRadio = (RadioButton)vtxDialog.findViewById(allowRadioId);
					denyRadio = (RadioButton)vtxDialog.findViewById(denyRadioId);				
					if (prefixField == null || denyRadio == null || allowRadio == null)
						break;
					allowRadio.setChecked(true);
					denyRadio.setChecked(false);
					// An empty prefix code ends the first loop with that row already set to
					// allow. prefixCodes must have an entry for every row reached, or the index
					// throws and the outer catch skips the rest of the setup.
					if (prefixCodes[idx].length() == 0)
						break;
					prefixField.setText(prefixCodes[idx]);
				}
				for (int persistNo = 0, idx = persistIdx; idx < prefixFieldIds.length; idx++,persistNo++) {				
					prefixFieldId = prefixFieldIds[idx]; 
					allowRadioId = allowRadioIds[idx];
					denyRadioId = denyRadioIds[idx];
					
					EditText prefixField;
					RadioButton allowRadio;
					RadioButton denyRadio;

					prefixField = (EditText)vtxDialog.findViewById(prefixFieldId);
					allowRadio = (RadioButton)vtxDialog.findViewById(allowRadioId);
					denyRadio = (RadioButton)vtxDialog.findViewById(denyRadioId);				
					if (prefixField == null || denyRadio == null || allowRadio == null)
						break;
					// extraPrefixes needs an entry for each row reached. An empty one ends the
					// loop, and later rows keep the state the layout defines.
					if (extraPrefixes[persistNo].length() == 0)
						break;
					allowRadio.setChecked(false);
					denyRadio.setChecked(true);
					prefixField.setText(extraPrefixes[persistNo]);
				}
				
				spn = (Spinner)vtxDialog.findViewById(R.id.vtxDSNumbersId);
				String[] accessNumbers = session.getAccessNumbers();
				List<String> lst = new ArrayList<String>(); 
				// Labels are numbered by position in the full array, so blank entries leave gaps:
				// {"a"," ","b"} gives suffixes 1 and 3.
				for (int idx = 0; idx < accessNumbers.length; idx++) 
					if (accessNumbers[idx].trim().length() > 0)
						lst.add(getResources().getString(R.string.vtxDialerAccessNumber) + " " + String.valueOf(idx + 1));
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst);
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        spn.setAdapter(dataAdapter);				
				break;
			}
		} catch (Exception ex)
		{}

        // Showing fires ShowListener, which requests the ANI list for the ANI layout.
        vtxDialog.show();
		
	}
	
	/**
	 * Checks the card form before submitRequest. A core that reports no network stops it with an
	 * error, and a null core skips that check. Spaces are stripped from the serial in the field
	 * itself, and the form needs a serial of at least two characters and a non-empty PIN.
	 */
	void submitCardInfo(Dialog dlg) {
		EditText edt;
		LinphoneCore lCore = SessionManager.getCore();
		if (lCore != null) if (!lCore.isNetworkReachable()) {	
			showErrorResource(R.string.error_network_unreachable);
			return;
		}

		EditText ca;
		Boolean empty = false;
		
		ca = (EditText)dlg.findViewById(R.id.vtxCardSerialNoId);
		edt = (EditText)dlg.findViewById(R.id.vtxCardPINId);
		ca.setText(ca.getText().toString().replaceAll(" ", ""));
		
		if (empty || ca.getText().toString().length() < 2
			|| edt.getText().toString().length() == 0) {
			//Missing or incorrect serial
			showErrorResource(R.string.vtxCardInfoMissingError);
			return;
		}
		submitRequest(dlg);
	}
	
	/**
	 * All whitespace is removed in the field itself, so the user sees the value that is sent. An
	 * empty result shows an error and sends nothing.
	 */
	void submitPromotion(Dialog dlg) {
		EditText edt;
		
		edt = (EditText)dlg.findViewById(R.id.vtxPromotionCodeId);
		edt.setText(edt.getText().toString().replaceAll("[\\s]+","").trim());
		if (edt.getText().toString().length() == 0) {
			//Missing promotion code
			showErrorResource(R.string.vtxPromoMissingError);
			return;
		}
		submitRequest(dlg);
	}	
	
	/**
	 * Builds a JSON API request from the dialog's form, chosen by the tagged layout id. The
	 * ApiCallback receives the same Properties object, so flags such as dismissOnError set by
	 * ShowListener reach it. Layouts other than the three handled here return without sending.
	 */
	private void submitRequest(Dialog dlg) {
		
		Properties props = (Properties)dlg.getWindow().getDecorView().getTag();
		Integer layoutId = Integer.valueOf(props.getProperty("LayoutId","-1"));
		ApiCallback cb = new ApiCallback(this, layoutId, dlg, props);	
		
		SessionManager session = SessionManager.getInstance();
		JSONObject json = new JSONObject();
		switch(layoutId) {
		case R.layout.vtxanisetup:
			// The ANI field's tag holds the action set by handleAniAction; with no tag, or an
			// empty one, the mode stays list.
			String aniAction = "list";
			EditText edt = (EditText)dlg.findViewById(R.id.vtxANIPhoneId);
			try {
				if (edt.getTag().toString().length() > 0)
					aniAction = edt.getTag().toString();
			} catch (Exception ex)
			{}
			try {
				json.put("apiname", "anisetup");
				json.put("ani", edt.getText().toString());
				json.put("mode",aniAction);
				session.sendApiRequest(getResources().getString(R.string.CallbackPleaseWait), json , cb, true);
			} catch (Exception ex) {
				session.logError("ZXZX.MV",ex.getMessage());
			}
			break;
			
		case R.layout.vtxcardinfo:
		
			EditText ca = (EditText)dlg.findViewById(R.id.vtxCardSerialNoId);
			// The serial and PIN are written to the session before the login request, which itself
			// carries only apiname.
			session.setCardSerial(ca.getText().toString());
			edt = (EditText)dlg.findViewById(R.id.vtxCardPINId);
			// The PIN is saved only when it differs from the digits-only copy that showDialog put
			// in the tag.
			if (edt.getTag() != null && edt.getTag().toString().equals(edt.getText().toString())) 
				Log.d("ZXZXMV","PIN is not dirty");
			else
				session.setCardPin(edt.getText().toString());
			
			try {
				json.put("apiname", "login");
				session.sendApiRequest(getResources().getString(R.string.CallbackPleaseWait), json , cb, true);
			} catch (Exception ex) {
				session.logError("ZXZX.MV",ex.getMessage());	
			}
			break;	
		case R.layout.vtxpromotion:
			edt = (EditText)dlg.findViewById(R.id.vtxPromotionCodeId);
			try {
				json.put("apiname", "promotioncode");
				json.put("promotioncode", edt.getText().toString());
				session.sendApiRequest(getResources().getString(R.string.CallbackPleaseWait), json , cb, true);
			} catch (Exception ex) {
				session.logError("ZXZX.MV",ex.getMessage());	
			}
			break;
		default:
			return;
		}
		
	}

	/**
	 * Prepares the ANI field for one action and submits only if the action passes its checks. list
	 * always passes. add strips non-digits and needs exactly ten digits not already in the
	 * adapter, e.g. "(555) 123-4567" becomes 5551234567 and passes. del passes only when tag is in
	 * the adapter, and copies it into the field. The action is stored in the field's tag for
	 * submitRequest.
	 */
	void handleAniAction(Dialog convertView, String action, String tag) {
		//Fill in add, del if available
		Boolean ok = false;
			
		EditText ani = (EditText)convertView.findViewById(R.id.vtxANIPhoneId);
		
		ani.setTag(action);
		
		if (action == "list")
			ok = true;
		else if (action == "add") {
			ani.setText(ani.getText().toString().replaceAll("[^0-9]+","").trim());
			if (ani.getText().toString().length() != 10) {
				showErrorResource(R.string.vtxANISetupMissingPhoneError);
				ok = false;
			} else
				ok = true;		
			// A duplicate is rejected without an error message.
			String nodash = ani.getText().toString();
			for (String itm : aniAdapter.anis ) 				
				if (itm.equals(nodash)) {
					ok = false; //Already in list
					break;
				}

		} else if (action == "del") {
			ok = false;
			for (String itm : aniAdapter.anis ) 				
				if (itm.equals(tag)) {
					ok = true; //Remove tag which is in list
					ani.setText(tag);
					break;
				}
		}
		if (ok)
			submitRequest(convertView);		
	}

	/**
	 * Replaces the adapter's ANIs with the comma-separated PINLessCSV value, trimming entries and
	 * skipping blanks: "111, ,222" yields 111 and 222. A reply without that key leaves the list as
	 * it was.
	 */
	void loadPinlessNumbers(Dialog convertView, JSONObject json) {
		 if (json.has("PINLessCSV")) {
			String csv = json.optString("PINLessCSV");
			String[] parts = csv.split(",");

			aniAdapter.clear();
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].trim().length() > 0)
					aniAdapter.add(parts[i].trim());
			}
			aniAdapter.notifyDataSetChanged();
		}
	}	
}
