/*
 * Shows one page of contact groups in a swipeable widget and reports which group the user taps.
 * initialize and onUpdateWidget take a ContactData, read the page total from its first navigation
 * entry and refresh the inherited dot and progress indicators. They then call setContactData,
 * which asks DataManager for the group list and rebuilds layoutContainer with one row per group
 * from GroupsChoiceAdapter. When the inherited nextClicked or previousClicked flag is set, the
 * rows are swapped only after a fade-out animation ends. Tapping a row retires the widget and
 * sends its 1-based position to DataUploadManager.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactGroupData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;

public class ContactsGroupChoiceWidget extends WidgetCommon<Object> implements AdapterView.OnItemClickListener {
/**
 * Most recent contact data; setContactData replaces it with the result returned by DataManager.
 */
private ContactData mContactData;
private Context mContext;
/**
 * Action string of the last data passed to setContactData, compared ignoring case.
 */
private String action;
/**
 * Stored by initialize and returned unchanged by getApplicationId.
 */
private int appID;

public ContactsGroupChoiceWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
}

@Override
protected void onFinishInflate() {
    super.onFinishInflate();

    SVoiceLog.info("ContactsGroupChoiceWidget", "onFinishInflate");
    // layoutContainer receives the group rows and rootLayout carries the page-change animations;
    // both must be found before SwipeInit and any data arrive.
    layoutContainer = (LinearLayout) this.findViewById(R.id.contact_group__choice_container);
    rootLayout = (LinearLayout) this.findViewById(R.id.root_layout);

    SwipeInit();
}


@Override
public void initialize(Object data, WidgetDecorator decor,
                       WidgetActionListener listener, int appid) {
    this.appID = appid;

    SVoiceLog.info("ContactsGroupChoiceWidget", "initialize");
    // Null data keeps whatever ContactData was held before.
    if (data != null)
        mContactData = (ContactData) data;

    // totalCount comes only from the first navigation entry; with no entries it keeps its earlier
    // value.
    if(mContactData != null && mContactData.getNavigationData() != null && mContactData.getNavigationData().size()> 0)
        totalCount = mContactData.getNavigationData().get(0).getListCount();
    SVoiceLog.info("ContactsGroupChoiceWidget:initialize", "totalCount :" + totalCount);

    // Dots and progress are refreshed before the rows are rebuilt, and SettingDots runs after
    // setContactData so it sees the currentCount set there.
    UpdateDots();
    UpdateProgress();

    if (data != null)
        setContactData(data);

    SettingDots();

}

@Override
public void onRetireWidget(Object template) {
}

@Override
public View onUpdateWidget(Object data) {
    // Cancels a pending retire and drops queued messages 1 and 2 on the inherited handler before
    // redrawing with the new data.
    cancelRetire();
    ev.removeMessages(1);
    ev.removeMessages(2);
    if (data != null)
        mContactData = (ContactData) data;
    // Unlike initialize, mContactData is not null-checked here, so the first data this widget
    // receives must be non-null.
    if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
        totalCount = mContactData.getNavigationData().get(0).getListCount();

    SVoiceLog.info("ContactsGroupChoiceWidget:onUpdateWidget", "totalCount :" + totalCount);

    UpdateDots();
    UpdateProgress();

    if (data != null) {
        setContactData(data);
    }
    SettingDots();
    // Returns null because the widget redraws itself in place.
    return null;
}

private void setContactData(Object data) {

    mContactData = (ContactData) data;

    if (mContactData != null) {
        action = mContactData.getAction();

        // Only these three actions, in any letter case, lead to drawing; any other action leaves
        // the current rows untouched. getAction must not return null here.
        if (action.equalsIgnoreCase("List Groups") || action.equalsIgnoreCase("List Groups - Member Count") || action.equalsIgnoreCase("List Contact Groups")) {
            // Action code 201 with the current data yields the ContactData whose group list is
            // drawn; a null result skips drawing entirely.
            mContactData = (ContactData) DataManager.getInstance().dataActionExecutor(201, mContactData, null);

            if (mContactData != null) {
                if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0) {
                    // Current page index from the first navigation entry, later read by
                    // SettingDots.
                    currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                    SVoiceLog.info("ContactsGroupChoiceWidget:setContactData", "currentCount :" + currentCount);
                }

                // Each row fills the container's width and wraps its content's height.
                final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                GroupsChoiceAdapter groupContactsAdapter = new GroupsChoiceAdapter(
                        mContext, mContactData.getGroupList());

                if (groupContactsAdapter != null) {
                    // Captured as a final local so the animation listeners add exactly the rows
                    // counted now.
                    final int count = groupContactsAdapter.getCount();
                    // nextClicked is checked first, so if both flags are set the next-page
                    // animation is used.
                    if(nextClicked) {
                        Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                        rootLayout.setAnimation(nextFadeOut);
                        nextFadeOut.start();
                        nextFadeOut.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation nextFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                                rootLayout.setAnimation(nextFadeIn);
                                nextFadeIn.start();
                                layoutContainer.removeAllViews();
                                for (int i = 0; i < count; ++i) {
                                    View view = groupContactsAdapter.getView(i, null, null);
                                    layoutContainer.addView(view, params);
                                }
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else if(previousClicked) {
                        Animation previousFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_out);
                        rootLayout.setAnimation(previousFadeOut);
                        previousFadeOut.start();
                        previousFadeOut.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation previousFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_in);
                                rootLayout.setAnimation(previousFadeIn);
                                previousFadeIn.start();
                                layoutContainer.removeAllViews();
                                for (int i = 0; i < count; ++i) {
                                    View view = groupContactsAdapter.getView(i, null, null);
                                    layoutContainer.addView(view, params);
                                }
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }else {
                        // Without a page-change flag, the rows are rebuilt at once with no
                        // animation.
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < count; ++i) {
                            View view = groupContactsAdapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }
                }
            }
        }
    }
}

@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }

@Override
public int getWidgetId() {
    // Fixed identifier for this widget type.
    return 11;
}

@Override
public int getApplicationId() {
    return appID;
}

@Override
public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
    // Click events are sent under the same code 201 used for the data request.
    DataUploadManager.getInstance().sendUserClickEvent(201,mClickEventDetails);
}

/**
 * Used here as a row factory: setContactData calls getView with a null convertView and parent, so
 * each call inflates a new row.
 */
public class GroupsChoiceAdapter extends BaseAdapter {
    private ArrayList<ContactGroupData> localGroupList = new ArrayList<>();

    public GroupsChoiceAdapter(Context mContext, ArrayList<ContactGroupData> groupList) {
        // Keeps the given list reference; a null list makes getCount return 0.
        localGroupList = groupList;
    }

    public int getCount() {
        if (localGroupList != null) {
            return localGroupList.size();
        } else
            return 0;
    }

    public Object getItem(int position) {
        // No bounds check, so position must lie in [0, getCount()).
        return localGroupList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupTitleViewHolder groupTitleViewHolder;
        if (convertView == null) {
            // Inflates with the outer widget's context and no parent, then caches the row's views
            // in a holder stored as the tag.
            convertView = View.inflate(getContext(), R.layout.item_group_choice, null);
            groupTitleViewHolder = new GroupTitleViewHolder();
            groupTitleViewHolder.groupTitle = (TextView) convertView.findViewById(R.id.item_group_title);
            groupTitleViewHolder.memberNames = (TextView) convertView.findViewById(R.id.memberString);
            groupTitleViewHolder.grpCount = (TextView) convertView.findViewById(R.id.count_member);
            groupTitleViewHolder.choice_divider = convertView.findViewById(R.id.item_group_choice_divider);
            convertView.setTag(groupTitleViewHolder);
        } else {
            groupTitleViewHolder = (GroupTitleViewHolder) convertView.getTag();
        }

        groupTitleViewHolder.groupTitle.setText(localGroupList.get(position).getGroupName());
        groupTitleViewHolder.memberNames.setText(localGroupList.get(position).getGrpMembersString());
        // The member count is wrapped in parentheses, e.g. 5 becomes "(5)".
        groupTitleViewHolder.grpCount.setText("(" + localGroupList.get(position).getGrpCount() + ")");

        // With three rows, rows 0, 1 and 2 get the top, middle and bottom backgrounds, and the
        // bottom row's divider is hidden; with two rows there is no middle row.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.ripple_list_top);
        } else if (position < getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.ripple_list_middle);
        } else {
            convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
            groupTitleViewHolder.choice_divider.setVisibility(View.INVISIBLE);
        }
        // A single row first takes the bottom branch above and is then given the single-item
        // background instead.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.ripple_single_item);
            groupTitleViewHolder.choice_divider.setVisibility(View.INVISIBLE);
        }
        // The position is kept in the tag's holder so the click listener can recover it from the
        // clicked view.
        groupTitleViewHolder.index = position;
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.animate();
                // The widget is retired before the selection is reported.
                retire();
                GroupTitleViewHolder contactChoiceHolder = (GroupTitleViewHolder) v.getTag();
                // Sends the 1-based position as a string, e.g. the third row (index 2) sends "3".
                handleUserClickEvents(new UserClickEventDetails("Contacts", "selectListItem", "" + (contactChoiceHolder.index + 1)));
            }
        });

        convertView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press position is stored in an inherited field shared by all rows.
                        downVal = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Consume the release after a horizontal swipe so it is not treated as a click
                        float currX = event.getX();
                        double difference = Math.abs(downVal - currX);
                        // For example, a press at x = 300 released at x = 150 differs by 150 > 120
                        // and is consumed. A release within 120 pixels falls through to default
                        // and returns false, so the click fires.
                        if (difference > 120) {
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views and its position, stored as the row's tag.
     */
    class GroupTitleViewHolder {
        TextView groupTitle;
        TextView memberNames;
        TextView grpCount;
        View choice_divider;
        int index;

    }

}

}
