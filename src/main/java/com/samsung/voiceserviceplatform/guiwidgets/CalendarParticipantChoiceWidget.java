/*
 * Shows the participants of the first event in a CalendarData object as a vertical list of rows.
 * Each row has the contact's name, a photo or an initial over a default image, and the first
 * e-mail address found on the device. initialize and onUpdateWidget both pass non-null data to
 * setParticipantData. That method clears the container found in onFinishInflate and builds one row
 * per contact through ParticipantListAdapter, so inflation must finish before any data arrives.
 * Tapping a row reports its one-based position as a "selectListItem" click event to
 * DataUploadManager under code 211.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.CalendarData;
import com.samsung.vsf.database.ContactsNativeDataHandler;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.utils.Base62;

import java.util.ArrayList;

public class CalendarParticipantChoiceWidget extends Widget<CalendarData> implements View.OnClickListener {

	/**
	 * Application id stored by initialize and returned unchanged by getApplicationId.
	 */
	private int mAppId;
	/**
	 * Null until onFinishInflate runs; setParticipantData calls removeAllViews on it, so data must
	 * not arrive before inflation finishes.
	 */
	private LinearLayout layoutContainer;
    private Context mContext;
	public CalendarParticipantChoiceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		layoutContainer = (LinearLayout) findViewById(R.id.participant_list_container);		
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean isWidgetReplaceable() {
		return true;
	}

	@Override
	public void initialize(CalendarData calendarObject, WidgetDecorator decor, WidgetActionListener listener, int ApplicationID) {
		// The decorator and action listener are not kept, and null data leaves any rows already
		// shown untouched.
		mAppId=ApplicationID;
    	if(calendarObject!=null){
            setParticipantData(calendarObject);
            }
		
	}
	

	@Override
	public View onUpdateWidget(Object calendarObject) {
    	if(calendarObject!=null){
            setParticipantData((CalendarData) calendarObject);
            }
		// Always returns null; the update is applied to this widget's own container.
		return null;
	}

    private void setParticipantData(CalendarData calendarData){
    	// Only the first event's contacts are shown. A null or empty event list, or a null contact
    	// list, keeps the current rows, while an empty contact list clears them and adds none.
    	if(calendarData.getEventList()!= null && !calendarData.getEventList().isEmpty() && calendarData.getEventList().get(0).getContactList() != null){
	        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
	            	LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Old rows are removed first so that repeated updates do not stack duplicate rows.
	        layoutContainer.removeAllViews();
        
	        // The adapter serves only as a row factory here; it is never attached to a list view.
	        ParticipantListAdapter adapter= new ParticipantListAdapter(getContext(),calendarData);
	        for(int i=0;i< adapter.getCount();i++){
	            // convertView is always null at this call, so each row is inflated fresh and gets
	            // its own ViewHolder tag.
	            View view= adapter.getView(i,null, null);
	            layoutContainer.addView(view,params);
	            }            
      }
    }
    
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(211,mClickEventDetails);
    }

    class ParticipantListAdapter extends BaseAdapter{
        ArrayList<CalendarData.EventContactData> contactDataList;
        /**
         * There are five default drawables, but getView only ever uses index 1, both for the
         * rounded placeholder and for the clipped image behind the initial.
         */
        private int[] DEFAULT_IMG = {R.drawable.contacts_default_image_01, R.drawable.contacts_default_caller_id_list, R.drawable.contacts_default_image_03,
                R.drawable.contacts_default_image_04, R.drawable.contacts_default_image_05};

        ParticipantListAdapter(Context context,CalendarData calendarData){
            // Keeps the first event's contact list itself; setParticipantData has already checked
            // that it is non-null.
            contactDataList= calendarData.getEventList().get(0).getContactList();
        }

		@Override
		public int getCount() {
			return contactDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * Caches a row's child views on the row's tag; position is stored so that the click
         * handler can read it back from the tapped view.
         */
        class ViewHolder {
            private TextView contactName;
            private TextView contactContext;
            private ImageView qcb;
            private TextView textContactDetail;
            int position;
            private RelativeLayout rightLayout;
        };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v= convertView;
            ViewHolder holder;
            Bitmap bitmap;
			if(v==null){
				v= View.inflate(getContext(), R.layout.item_contact_choice, null);
                holder = new ViewHolder();
                holder.contactName = (TextView)v.findViewById(R.id.text_title);
                holder.contactContext= (TextView)v.findViewById(R.id.text_context);
                holder.qcb = (ImageView)v.findViewById(R.id.image_contact);
                holder.textContactDetail = (TextView) v.findViewById(R.id.text_contact_detail);
                holder.rightLayout = (RelativeLayout)v.findViewById(R.id.rightLayout);
                // The right-hand section is hidden on every newly inflated row.
                holder.rightLayout.setVisibility(View.GONE);
                v.setTag(holder);
				}
			 else {
                 holder = (ViewHolder)v.getTag();
                 }
            // The background is chosen by position so the rows read as one grouped card. With
            // three contacts, positions 0, 1 and 2 get top, middle and bottom; with one contact,
            // position 0 matches the first test and gets the top background.
            if(position == 0){
                v.setBackgroundResource(R.drawable.ripple_list_top);
                }
            else if (position >= getCount() - 1) {
                v.setBackgroundResource(R.drawable.ripple_list_bottom);
                }
            else{
                v.setBackgroundResource(R.drawable.ripple_list_middle);
				}
            CalendarData.EventContactData eventContactData= contactDataList.get(position);
            holder.contactName.setText(setTittleFormatting(eventContactData.getName()));
            // Assumes a non-empty name, since charAt(0) throws on an empty string; the initial is
            // prepared here but stays hidden unless no photo is found.
            holder.textContactDetail.setText(Character.toString(eventContactData.getName().charAt(0)));
            holder.textContactDetail.setVisibility(View.GONE);
            // Every row starts with the rounded placeholder, which stays for ids that lack a "grp"
            // or "con" prefix.
            bitmap = BitmapFactory.decodeResource(getResources(), DEFAULT_IMG[1]);
            holder.qcb.setImageBitmap(BitmapUtility.getRoundedShape(bitmap));           
            String contactId = eventContactData.getId();
            if (contactId != null && (contactId.startsWith("grp") || contactId.startsWith("con"))) {
             // strip the id prefix and decode the Base62 contact id
            	 contactId = contactId.substring(4);
                contactId = Base62.decode(contactId).toString();
                // The decoded number is passed as a string id to the device contacts handler,
                // which supplies the photo here and the e-mail addresses below.
                Bitmap mContactPhotoBitmap = new ContactsNativeDataHandler(mContext).getContactPhoto(contactId);
                  if(mContactPhotoBitmap != null){
					 holder.qcb.setImageBitmap(BitmapUtility.getRoundedShape(mContactPhotoBitmap));
					 holder.textContactDetail.setVisibility(View.GONE);
                   }else {
                      // Without a photo, the name's initial is shown, and the placeholder is
                      // clipped by getClip instead of rounded.
                      holder.textContactDetail.setVisibility(View.VISIBLE);
                      holder.textContactDetail.setText(Character.toString(eventContactData.getName().charAt(0)));
                      bitmap = BitmapFactory.decodeResource(getResources(), DEFAULT_IMG[1]);
                      holder.qcb.setImageBitmap(BitmapUtility.getClip(mContext, bitmap));
                       }
                 
                  // Widget logic to get email id
                   ArrayList<TypedItemData> emailList = new ContactsNativeDataHandler(mContext).getEmailIds(contactId);
                   // Only the first e-mail address is shown; with none, the context line keeps its
                   // layout text.
                   if (emailList.size() > 0) {
                       holder.contactContext.setText(setNumberFormatting(emailList.get(0).getValue()));
                       }
            }
            holder.position = position;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     v.animate();
                     ViewHolder holder = (ViewHolder)v.getTag();
                     // The position is read back from the tapped view's tag and sent one-based, so
                     // tapping the third row sends "3".
                     handleUserClickEvents(new UserClickEventDetails("Calendar", "selectListItem", "" + (holder.position + 1)));

                    }
            });

			return v;
		}

        private SpannableString setNumberFormatting(String phoneData){
          SpannableString phoneNumber = new SpannableString(phoneData);
         phoneNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bluish_gray)), 0, phoneData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         // applyDimension converts 14sp to pixels with the display's scaled density, because
         // AbsoluteSizeSpan(int) takes pixels. At a scaled density of 2.0 this gives 28px, and the
         // int cast drops any fraction.
         phoneNumber.setSpan(new AbsoluteSizeSpan((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14,getResources().getDisplayMetrics())),0, phoneData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         return phoneNumber;
        }

        private SpannableString setTittleFormatting(String fullName){
            SpannableString tittle = new SpannableString(fullName);
            tittle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The title is black at 19sp, which is 38px at a scaled density of 2.0, so it is
            // larger than the 14sp bluish-gray detail line.
            tittle.setSpan(new AbsoluteSizeSpan((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,19,getResources().getDisplayMetrics())),0, fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return tittle;
        }
    }
	@Override
	public void onRetireWidget(Object dataObj) {

	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
    public int getApplicationId() {
        return mAppId;
        }

    @Override
    public int getWidgetId() {
        return 4;
          }
}
