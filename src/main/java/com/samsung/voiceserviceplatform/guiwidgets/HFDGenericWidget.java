/*
 * Shows a calling card for a voice-driven call request and places the call. It also turns other
 * contact and message actions into app launches, a lookup or a popup. initialize and
 * onUpdateWidget pass a ContactData to handleaction, which picks a branch from the action string.
 * Call branches store the number in numberString and call setWidgetData. That fills the card,
 * requests audio focus, registers this widget with HFDGenericWidgetUtils and starts the circle
 * animation. initiateCall dials numberString, using isVideoCall; it runs from the call button or
 * from an INITIATE_CALL message on mHandler, which every CircleAngleAnimation built here also
 * receives. The static SVoiceMainActivity.isHFDGenericWidget flag is set in onUpdateWidget and
 * cleared on cancel or call.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.HFDGenericWidgetUtils;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.MessageUtils;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Takes ContactData as its widget data and registers itself with HFDGenericWidgetUtils to receive
 * onCallCanceled.
 */
public class HFDGenericWidget extends Widget<ContactData> implements HFDGenericWidgetUtils.OnHFDGenericCallCanceled
{
    private final String TAG = "HFDGenericWidget";

    /**
     * Message code that HFDGenericHandler turns into initiateCall; onCallCanceled removes any
     * queued one, so a cancelled card cannot still dial.
     */
    public static final int INITIATE_CALL          = 1;

    Context mContext =null;
    CopyOfCircle copyOfCircle;
    public Circle circle;
    private HFDGenericWidget genericWidgetContainer;
    private LinearLayout phoneTypeContainer;
    private TextView textUnsaved;
    private ImageView contactImage;
    private TextView contactName;
    ContactData mData;
    private TextView textContactDetail;
    private  TextView phoneType;
    private TextView phoneNumber;
    String numberString=null;
    private CustomButton cancelButton;
    private RelativeLayout cancelButtonContainer;
    private ImageButton callButton;
    private View divider;
    private int appID;
    private boolean isVideoCall=false;

    public CircleAngleAnimation circleAngleAnimation;
    /**
     * Passed with angle to every CircleAngleAnimation made here, both in initLayoutElements and in
     * resetAnimationProperty, so each replacement animation keeps the same settings.
     */
    private int CALLING_ANIMATION_DURATION = 3000;
    float angle = 360f;
    /**
     * A static nested handler holding only a weak reference, so a queued message does not keep
     * this view reachable.
     */
    private final HFDGenericHandler mHandler = new HFDGenericHandler(this);

    // default image resource Ids,this will be used if there is no contact thumb nail.
    private int[] DEFAULT_IMG = new int[]{R.drawable.contacts_default_image_01,
            R.drawable.contacts_default_caller_id_list,
            R.drawable.contacts_default_image_03,
            R.drawable.contacts_default_image_04,
            R.drawable.contacts_default_image_05};

    public HFDGenericWidget(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        mContext=context;
    }

   @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params)
    {
        super.updateViewLayout(view, params);
    }

    /**
     * Recomputed on each voice call in initiateCall; when true, the speakerphone extra is left off
     * the dial intent.
     */
    boolean isWiredHeadSetused =false ;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Child views exist only after inflation, so lookups and the animation, which needs
        // circle, cannot be set up earlier.
        initLayoutElements();
    }
    /*
     * Method to initialize layout elements.
     */
    private void initLayoutElements()
    {
        genericWidgetContainer      = (HFDGenericWidget)findViewById(R.id.hfd_generic_widget_container);
        phoneTypeContainer =   (LinearLayout)findViewById(R.id.phone_type_details_container);
        textUnsaved =   (TextView)  findViewById(R.id.text_unsaved_type);
        contactImage = (ImageView) findViewById(R.id.image_contact_detail);
        textContactDetail    = (TextView) findViewById(R.id.text_contact_detail);
        contactName = (TextView)  findViewById(R.id.text_title_name);
        phoneType = (TextView)  findViewById(R.id.text_ph_type);
        phoneNumber = (TextView)  findViewById(R.id.text_ph_number);
        cancelButton = (CustomButton)findViewById(R.id.btn_cancel);
        cancelButtonContainer      = (RelativeLayout)findViewById(R.id.call_button_container);
        callButton = (ImageButton)findViewById(R.id.call_progress_image);
        divider = findViewById(R.id.contact_details_divider);
        circle          =  (Circle)findViewById(R.id.circle);
        copyOfCircle = (CopyOfCircle)findViewById(R.id.copyOfCircle);
        circleAngleAnimation     =   new CircleAngleAnimation(mContext,mHandler,circle,CALLING_ANIMATION_DURATION,angle);

        // Each button is optional in the layout; a missing one just gets no listener.
        if(cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only sets the cancel flag; hiding the buttons and stopping the animation
                    // happen in onCallCanceled, the listener callback this widget registers in
                    // setWidgetData.
                    HFDGenericWidgetUtils.setCallCancel(true);
                }
            });
        }
        if(callButton !=null){
            callButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Uses whatever number the last handleaction stored, so a click before any
                    // call action passes null and initiateCall launches nothing.
                    initiateCall(numberString);
                }
            });
        }
    }


    @Override
    public void onCallCanceled() {
        // Stops the animation, drops a pending INITIATE_CALL and releases the audio focus taken in
        // setWidgetData, in that order, so no automatic call follows a cancel.
        circleAngleAnimation.cancelAnimation();
        mHandler.removeMessages(INITIATE_CALL);
        AudioFocusManager.getInstance().releaseAudioFocus();
        SVoiceMainActivity.isHFDGenericWidget = false;
        cancelButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    @Override
    public int getWidgetId() {
        return 4;
    }

    /**
     * Reads only the first entry and its first phone number, so callers must make sure both lists
     * are non-empty. The card shows either a saved-contact layout with name, type and number, or
     * an unsaved layout showing only the number.
     */
    @SuppressWarnings("deprecation")
    private void setWidgetData(ContactData data)
    {
        cancelButtonContainer.setVisibility(View.VISIBLE);
        genericWidgetContainer.setVisibility(View.VISIBLE);

        String number = data.getEntries().get(0).getPhoneNumbers().get(0).getValue();
        String phType = data.getEntries().get(0).getPhoneNumbers().get(0).getType();
        String fullName = data.getEntries().get(0).getFullName();//contact name
        // A name-only entry shows the name where the number would go.
        if(number == null && fullName!=null)
            number = fullName;
        // A missing, empty or unknown type is looked up from the number through ContactDataUtil.
        if(phType == null || phType.isEmpty() || MessageUtils.isUnknownPhoneType(phType))//unknown phone type
        {
            phType = new ContactDataUtil(mContext).getPhoneType(number);
        }
        if(fullName == null)
            fullName = new ContactDataUtil(mContext).getContactName(number);
        // With the fallback above, a name-only entry has number equal to fullName, so it fails
        // this test and takes the unsaved layout.
        if(fullName != null && number != null && !MessageUtils.isUnknownContact(fullName) && !number.equals(fullName)) // known contact with a name
        {
            contactName.setText(fullName);
            divider.setVisibility(View.VISIBLE);
            phoneTypeContainer.setVisibility(View.VISIBLE);
            textUnsaved.setVisibility(View.GONE);
            String svoiceLang = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
            if (phType != null)
            {
                // Only the part before the first underscore is shown; for example "mobile_2" gives
                // "mobile", and for an English language "Mobile".
                String[] phTypeArr = phType.split("_");
                if(svoiceLang.contains("en_US") || svoiceLang.contains("en_GB"))
                {
                    // An empty first part, as from "_x", would make substring(0, 1) throw, so it
                    // is shown as it is.
                    if(phTypeArr[0].isEmpty()== false) {
                        String mytext = phTypeArr[0];
                        String converted = mytext.substring(0, 1).toUpperCase() + mytext.substring(1);
                        phType = converted;
                    }
                    else
                        phType=phTypeArr[0];
                    phoneType.setText(phType);
                }
                else
                {
                    // For other languages the first part is shown without capitalizing.
                    String p = phTypeArr[0];
                    phoneType.setText(p);
                }
            }
            else
                phoneType.setText(" ");

            phoneNumber.setText(number); // number to be displayed
        }
        else
        { // unsaved number
            contactName.setText(number); // number to be displayed
            textUnsaved.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            phoneTypeContainer.setVisibility(View.GONE);
        }

        // Focus and the listener set here are undone in onCallCanceled; the animation starts last,
        // after the card is filled.
        AudioFocusManager.getInstance().requestAudioFocus();
        HFDGenericWidgetUtils.addListener(this);
        setContactImage(data); // show the contact photo if present
        startAnim();
    }


    /**
     * Shows a rounded default image first, then tries the stored contact photo when the id is
     * non-empty and does not start with "unkn". With no photo it shows the name's first character
     * over a clipped default image. The finally block resets ids that are null, empty or start
     * with "unkn" to the plain default drawable, and closes the stream.
     */
    private void setContactImage(ContactData contact)
    {
        InputStream photoStream = null;

        if(contact != null)
        {
            String contactId = contact.getEntries().get(0).getContactId();
            String contactName    = contact.getEntries().get(0).getFullName();
            textContactDetail.setVisibility(View.GONE);
            // Set before the lookup so an image is shown even if the lookup throws.
            Bitmap bm = BitmapFactory.decodeResource(getResources(),DEFAULT_IMG[1]);
            Bitmap rounder = BitmapUtility.getRoundedShape(bm);
            contactImage.setImageBitmap(rounder);


            try
            {
                if(contactId!=null && !contactId.isEmpty() && !contactId.startsWith("unkn"))
                {
                    Uri person = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                    photoStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),person);
                    if(photoStream!=null)
                    {
                        bm = BitmapFactory.decodeStream(photoStream);
                        rounder = BitmapUtility.getRoundedShape(bm);
                        contactImage.setImageBitmap(rounder);
                        textContactDetail.setVisibility(View.GONE);

                    }
                    else
                    {
                        textContactDetail.setVisibility(View.VISIBLE);
                        // The first character of the full name serves as the avatar letter when
                        // the contact has no photo.
                        textContactDetail.setText(Character.toString(contactName.charAt(0)));
                        Bitmap bm1 = BitmapFactory.decodeResource(getResources(),DEFAULT_IMG[1]);
                        Bitmap temp = BitmapUtility.getClip(mContext,bm1);
                        contactImage.setImageBitmap(temp);
                    }
                }
            }
            catch(Exception e)
            {
                // Any failure in the lookup or decode falls back to the clipped default image.
                bm = BitmapFactory.decodeResource(getResources(),DEFAULT_IMG[1]);
                Bitmap temp = BitmapUtility.getClip(mContext,bm);
                contactImage.setImageBitmap(temp);
            }
            finally
            {
                try
                {
                    // For contacts with no usable id this replaces the rounded image set above
                    // with the plain default drawable.
                    if(contactId == null || contactId == "" || contactId.startsWith("unkn") || contactId.isEmpty() )
                    {
                        textContactDetail.setVisibility(View.GONE);
                        contactImage.setImageDrawable(getResources().getDrawable(DEFAULT_IMG[1]));
                    }
                    if(photoStream!=null)
                    {
                        // Closed here so the stream is released whether or not decoding succeeded.
                        photoStream.close();
                    }
                }
                catch(Exception e)
                {
                    Log.d(TAG,"Exception "+e.toString());
                }
            }
        }
    }


    /**
     * Compares the action case-insensitively against fixed strings; an action that matches no
     * branch does nothing. isVideoCall is reset first so it only holds for this request. Call
     * branches set numberString before setWidgetData, since the call button and the handler read
     * it later.
     */
    private void handleaction(ContactData object)
    {
        isVideoCall = false;
        mData =object;
        if("Call Number".equalsIgnoreCase(mData.getAction()))
        {
            // This action only hides the card; no number is stored.
            genericWidgetContainer.setVisibility(View.GONE);
        }
        else if(mData.getAction().equalsIgnoreCase("Call Number Confirmed") || mData.getAction().equalsIgnoreCase("Redial Confirmed") || mData.getAction().equalsIgnoreCase("Call  Confirmed")){
	        // An empty or missing number list skips the card entirely.
	        if(mData.getEntries().get(0).getPhoneNumbers() != null
                    && mData.getEntries().get(0).getPhoneNumbers().size() > 0)
            {
	            numberString = mData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform",
                        "CALL",
                        "CallNumber");
	            setWidgetData(object);
	            Log.d(TAG, "Call type : " + mData.getEntries().get(0).getPhoneNumbers().get(0).getcallType());
	            // Read from the first number's call type after the card is shown, so a "videocall"
	            // entry dials through the video path.
	            if("videocall".equalsIgnoreCase(mData.getEntries().get(0).getPhoneNumbers().get(0).getcallType()))
	            {
		            isVideoCall= true;
	            }
	        }
	    }
        else if(mData.getAction().equalsIgnoreCase("Call Contact Confirmed"))
        {
            String mContactName = mData.getEntries().get(0).getFullName();

            if(mContactName != null && mContactName.equalsIgnoreCase("{unknownPhoneNumber}") )
            {
                Log.d(TAG,"unknownPhoneNumber case:");

            }
	        // mData is replaced by the executor's result, so the number comes from the resolved
	        // data while setWidgetData still shows the original object.
	        mData = (ContactData)DataManager.getInstance().dataActionExecutor(201, mData, null);
	        if(mData.getEntries().get(0).getPhoneNumbers().size()>0){
	            numberString = mData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform",
                        "CALL",
                        "CallName");
	            setWidgetData(object);
	        }
        }
        else if(mData.getAction().equalsIgnoreCase("Call SMS Recipient"))
        {
            // The size check uses the list taken before the executor call, while the number and
            // the displayed data come from its result.
            ArrayList<TypedItemData> callItem = null;
            mData.getEntries().get(0).getContactId();
            callItem = mData.getEntries().get(0).getPhoneNumbers();
            mData = (ContactData)DataManager.getInstance().dataActionExecutor(236, mData, null);
            if(callItem!=null && callItem.size()>0)
            {
                numberString = mData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
                setWidgetData(mData);
                // This fallback runs after the card is drawn, so it changes only what is dialed,
                // not what is shown.
                if (numberString == null || numberString.isEmpty())
                {
                    numberString = mData.getEntries().get(0).getFullName();
                }
            }
        }
        else if(mData.getAction().equalsIgnoreCase("Call Back SMS Sender"))
        {

            object.getEntries().get(0).getContactId();
            // The number is read from the original object; only when it is an unknown contact is
            // the data resolved again before both lists are checked.
            String number = object.getEntries().get(0).getPhoneNumbers().get(0).getValue();
            try
            {
                ArrayList<TypedItemData> callItem = null;
                callItem = mData.getEntries().get(0).getPhoneNumbers();
                if(MessageUtils.isUnknownContact(number))
                    mData =  (ContactData)DataManager.getInstance().dataActionExecutor(201, mData, null);
                if (callItem!=null && callItem.size()>0 &&
                        mData.getEntries().get(0).getPhoneNumbers() != null &&
                        mData.getEntries().get(0).getPhoneNumbers().size() > 0 ) {
                    numberString = mData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
                    setWidgetData(object);
                }
            }catch (ArrayIndexOutOfBoundsException ex)
            {
                Log.d(TAG,"ArrayIndexOutOfBoundsException "+ex.toString());
            }

        }
        else if(mData.getAction().equalsIgnoreCase("Video Call Number Confirmed") || mData.getAction().equalsIgnoreCase("Video Call Contact Confirmed"))
        {
            // Logs the name or number variant; the calling steps below are the same for both.
            if(mData.getAction().equalsIgnoreCase("Video Call Contact Confirmed"))
            {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform",
                        "CALL",
                        "VideoCallName");
            }
            else
            {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform",
                        "CALL",
                        "VideoCallNumber");
            }
            if(mData.getEntries().get(0).getPhoneNumbers() != null
                    && mData.getEntries().get(0).getPhoneNumbers().size() > 0)
            {
                numberString = mData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
                // Set before the card is shown so initiateCall takes the video path.
                isVideoCall = true;
	            setWidgetData(object);
            }

        }

        else if(mData.getAction().equalsIgnoreCase("Show Email Address Book") || mData.getAction().equalsIgnoreCase("Show Address Book") || mData.getAction().equalsIgnoreCase("Show Phone Book"))
        {

            // The executor's return value is not used in this branch.
            DataManager.getInstance().dataActionExecutor(201, mData, null);

        }
        else if(mData.getAction().equalsIgnoreCase("Call Voicemail - Confirmed"))
        {
        	new UnsupportedFeaturesPopUp().showPopUp("CheckVoiceMail");
        }
        else if(mData.getAction().equalsIgnoreCase("Display Recent Calls"))
        {
            // Implicit intent; if no app handles it, the failure is logged and nothing else
            // happens.
            Intent dialIntent = new Intent();  
            dialIntent.setAction("com.android.phone.action.RECENT_CALLS");
            try {
                mContext.startActivity(dialIntent);
            } catch (ActivityNotFoundException exception) {
                Log.d(TAG,"ActivityNotFoundException "+exception.toString());
            }
        }
        else if(mData.getAction().equalsIgnoreCase("Show SMS - Open Message App Confirmed") || mData.getAction().equalsIgnoreCase("Show SMS - Open Message App"))
        {
            // When a default SMS app is known, the intent is limited to it; otherwise any app
            // matching the type may open.
            String defaultSms = Telephony.Sms.getDefaultSmsPackage(mContext);
            Intent viewIntent = new Intent(android.content.Intent.ACTION_MAIN);
            viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
            viewIntent.setType("vnd.android-dir/mms-sms");
            if(defaultSms != null)
            {
                viewIntent.setPackage(defaultSms);
            }
            try {
                mContext.startActivity(viewIntent);
            } catch (ActivityNotFoundException exception) {
                Log.d(TAG,"ActivityNotFoundException "+exception.toString());
            }
        }
        else if(mData.getAction().equalsIgnoreCase("Add New Contact"))
        {
            // The extra asks the contacts editor to close once the new contact is saved.
            Intent contactInsertIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.RawContacts.CONTENT_URI);
            contactInsertIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            contactInsertIntent.putExtra("finishActivityOnSaveCompleted", true);

            try
            {
                mContext.startActivity(contactInsertIntent);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void startAnim(){
        circleAngleAnimation.startAnimationTimer();
    }

    /**
     * Cancels and resets the current animation, then replaces it with a fresh one on the same
     * handler and circle, so the next startAnim starts from the beginning.
     */
    public  void resetAnimationProperty() {
        circleAngleAnimation.cancelAnimation();
        circleAngleAnimation.resetProgressAnimation();
        circleAngleAnimation = null;
        circleAngleAnimation = new CircleAngleAnimation(mContext, mHandler,circle,CALLING_ANIMATION_DURATION,angle);
    }

    static class HFDGenericHandler extends Handler {

        private final WeakReference<HFDGenericWidget> mHFDWeakRef;

        HFDGenericHandler(HFDGenericWidget aActivity) {
            mHFDWeakRef = new WeakReference<HFDGenericWidget>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case INITIATE_CALL:
                    // The widget may already be collected; the message is then dropped.
                    HFDGenericWidget aActivity = mHFDWeakRef.get();
                    if (aActivity != null) {
                        aActivity.initiateCall(aActivity.numberString);
                    }
                    break;

                default:
                    break;

            }
        }
    }
    /**
     * Marks the call as cancelled and hides the cancel button first, so the flag and button are
     * cleared even when the number is null or empty and no call is launched. A video call uses
     * ACTION_CALL with a "videocall" extra in a new task. A voice call stops Bluetooth SCO audio,
     * may ask for speakerphone, and uses the privileged call action for system apps.
     */
    private void initiateCall(String numberString)
    {
        HFDGenericWidgetUtils.setCallCancel(true);
        SVoiceMainActivity.isHFDGenericWidget = false;
        cancelButtonContainer.setVisibility(View.GONE);
        if(isVideoCall)
        {
            if(numberString != null && !numberString.isEmpty())
            {
                Intent videoCallIntent = new Intent(android.content.Intent.ACTION_CALL , Uri.fromParts("tel", numberString, null));
                videoCallIntent.putExtra("videocall", true);
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set just before the launch, on both the video and voice paths.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                mContext.startActivity(videoCallIntent);
            }
        }
        else if(numberString != null && !numberString.isEmpty())
        {
            final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Checked again on each call, since a headset may be plugged in or removed while the
            // card is shown.
            isWiredHeadSetused= audioManager.isWiredHeadsetOn();
            if(BluetoothManager.getInstance().isBluetoothAudioOn(mContext.getApplicationContext())) {
                BluetoothManager.getInstance().stopSCO();
            }
            boolean startCallWithSpeaker = SVFSettings.getInstance().isAutoStartSpeakerEnabled();
            // Uri.encode escapes characters such as '#' (sent as %23) that would otherwise end the
            // tel URI.
            final Intent dialIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(numberString)));
            // Speakerphone is requested only with no wired or Bluetooth headset and on releases
            // newer than KitKat, with its value taken from settings.
            if(!isWiredHeadSetused && !BluetoothManager.getInstance().isBTHeadsetConnected()) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                    dialIntent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, startCallWithSpeaker);
            }
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // system apps (including updated system apps) may place privileged calls
            boolean appPrivileged = (0 != (mContext.getApplicationInfo().flags
                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)));

            // A system app, including an updated one, switches to the privileged call action; the
            // data URI and extras set above stay on the intent.
            if (appPrivileged) {
                dialIntent.setAction("android.intent.action.CALL_PRIVILEGED");
            }

            try {
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                mContext.startActivity(dialIntent);
            } catch (ActivityNotFoundException exception) {
                Log.d(TAG,"ActivityNotFoundException "+exception.toString());
            }
        }
    }

    @Override
    public void initialize(ContactData object,
            WidgetDecorator decor,
            WidgetActionListener listener, int appID) {
        // Stores the id returned by getApplicationId; decor and listener are not used here.
        this.appID = appID;
        handleaction(object);
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails)
    {
        // Forwards every click to the upload manager with the fixed code 201.
        DataUploadManager.getInstance().sendUserClickEvent(201, mClickEventDetails);

    }

    @Override
    public void onRetireWidget(Object data)
    {
    }

    @Override
    public View onUpdateWidget(Object data)
    {
        // Order matters: any pending retire is cancelled and a fresh animation is built before
        // handleaction can start it.
        super.cancelRetire();
        SVoiceMainActivity.isHFDGenericWidget = true;
        resetAnimationProperty();
        handleaction((ContactData)data);
        return this;
    }
}
