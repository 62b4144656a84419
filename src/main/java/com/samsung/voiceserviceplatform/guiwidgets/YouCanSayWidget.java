package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.WCISData;

import java.util.HashMap;
import java.util.Random;

/**
 * This class is used to inflate you can say card.
 * 
 */
public class YouCanSayWidget extends RelativeLayout {
    Context mContext;
    private TextView widget_you_can_say_title;
    private TextView widget_you_can_say_command;
    private float yAxisTranslation1;
    private float yAxisTranslation2;
    private int maxValue = 0;
    private int exampleId;
    private int index;
    private Random rand;
    private WCISData examples;
    private LayoutInflater inflater;

    public YouCanSayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflation must come first: it sets the two TextViews and both translation distances that
        // animate() and resetWidgetLanguage() use.
        inflateLayout();
        rand = new Random();
        examples = new WCISData();
        try {
            examples.addItems(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Picking random index out of the available examples
        index = rand.nextInt(examples.getItems().size());
        // Each item is a HashMap whose "EXTRA_EX_ID" entry holds an Integer string resource id;
        // resetWidgetLanguage() later passes it to getString().
        exampleId = (Integer) ((HashMap) examples.getItems().get(index)).get("EXTRA_EX_ID");
    }

    /**
     * To inflate the you can say card.
     */
    private void inflateLayout() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this card.
        View view = inflater.inflate(R.layout.widget_you_can_say, this, true);

        widget_you_can_say_title = (TextView) view.findViewById(R.id.widget_you_can_say_title);
        widget_you_can_say_command = (TextView) view.findViewById(R.id.widget_you_can_say_command);

        // getDimension() returns pixels, and the translations below are applied in pixels.
        yAxisTranslation1 = mContext.getResources().getDimension(R.dimen.you_can_say_y_animation_1);
        yAxisTranslation2 = mContext.getResources().getDimension(R.dimen.you_can_say_y_animation_2);
    }

    /**
     * To animate you can say card
     * 
     * @param isMoveUp - true fades the card in while moving it up, else fades it out.
     */
    public void animate(boolean isMoveUp) {
        if (isMoveUp) {
            // Fading in the card while moving it upwards
            if (maxValue <= 1000 && widget_you_can_say_command.getAlpha() == 0) {
                // With no argument this resolves to View.animate() on the whole card, not to
                // animate(boolean).
                animate().alpha(1.0f);
                widget_you_can_say_title.animate().translationYBy(-yAxisTranslation1).alpha(1.0f)
                        .setDuration(400);
                widget_you_can_say_command.animate().translationYBy(-yAxisTranslation1)
                        .alpha(1.0f).setDuration(500);
            }
        } else {
            // Fading out the card while moving it further upwards
            if (maxValue <= 1000) {
                widget_you_can_say_title.animate().alpha(0.0f).setDuration(400)
                        .translationYBy(-yAxisTranslation2);
                widget_you_can_say_command.animate().alpha(0.0f).setDuration(500)
                        .translationYBy(-yAxisTranslation2);
            }

            /* Moving the faded out card back once the fade-out is done */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 550 ms delay outlasts the longer 500 ms fade, so the views move back
                    // down while invisible. After one move-up and one move-out, the net offset is
                    // -yAxisTranslation1.
                    widget_you_can_say_title.animate().translationYBy(yAxisTranslation2);
                    widget_you_can_say_command.animate().translationYBy(yAxisTranslation2);
                }
            }, 550);
        }
    }

    /**
     * Reloads the card texts for the current language.
     * 
     * @param showRandom - also sets the randomly picked example command.
     */
    public void resetWidgetLanguage(boolean showRandom) {

        if (widget_you_can_say_title != null)
            widget_you_can_say_title.setText(mContext.getResources().getString(
                    R.string.you_can_say_text_heading));

        if (showRandom && widget_you_can_say_command != null)
            widget_you_can_say_command.setText(mContext.getResources().getString(exampleId));
    }

}
