/*
 * Holds countdown timer state in static fields shared across the app: the CountDownTimer, a state
 * code, the started flag, the input and remaining durations, and the remaining time split into
 * hours, minutes and seconds. convertAndSetTime parses a duration string into remainMillis.
 * initTime splits remainMillis into hour, minute and second. setState cancels the timer where
 * needed and updates the flags.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.os.CountDownTimer;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class TimerManager
{
	public static int state;
	public static final int STARTED = 1;
	public static final int STOPPED = 2;
	public static final int RESET = 3;

	public static final int TIMER_NOTI_ID = 84637;
	public static boolean isStarted = false;

	public static CountDownTimer timer;

	public static int hour;
	public static int minute;
	public static int second;
	public static long inputMillis;
	public static long remainMillis;

	private static final String TAG = "TimerManager";

	public static void initTime()
	{
		// Remainders over 100 ms round up to the next second. For example, 5,250 ms becomes 6,000
		// ms, giving 0 h 0 m 6 s, while 5,080 ms is left as is and truncates to 5 s. This rewrites
		// remainMillis itself.
		int remainder = (int) (remainMillis % 1000);

		if (remainder > 100)
		{
			remainMillis += (1000 - remainder);
		}

		hour = (int) (remainMillis / (1000 * 60 * 60));
		minute = (int) ((remainMillis % (1000 * 60 * 60)) / (60 * 1000));
		second = (int) (((remainMillis % (1000 * 60 * 60)) % (60 * 1000)) / 1000);
	}

	public static void setState(int value)
	{
		switch (value)
		{
		case STARTED:
			isStarted = true;
			state = STARTED;
			break;
		case STOPPED:
			if (timer != null)
				timer.cancel();
			isStarted = false;
			state = STOPPED;
			break;
		case RESET:
			if (timer != null)
				timer.cancel();
			// Restores the last input duration but leaves isStarted unchanged; values other than
			// the three constants are ignored.
			remainMillis = inputMillis;
			state = RESET;
			break;
		}
	}

	public static long convertAndSetTime(String timeDuration)
	{
		// Accepts two formats. The first has more than three comma-separated tokens, where tokens
		// 2 to 5 each hold a number followed by d, h, m or s. The second is h:m:s, so 01:02:03
		// gives 3,723,000 ms.
		String[] tokens = timeDuration.split(",");
		// These locals shadow the static hour field, which this method leaves untouched.
		long hour = 0, min = 0, sec = 0;

		try
		{
			if (tokens.length > 3)
			{
				String daysTemp = tokens[2].trim();
				int day = Integer.parseInt(daysTemp.substring(0, daysTemp.indexOf('d')));

				String hourTemp = tokens[3].trim();
				hour = Integer.parseInt(hourTemp.substring(0, hourTemp.indexOf('h')));

				// Days fold into hours, so 1d 2h becomes 26 hours.
				if (day > 0)
					hour = hour + (day * 24L);

				String minTemp = tokens[4].trim();
				min = Integer.parseInt(minTemp.substring(0, minTemp.indexOf('m')));

				String secTemp = tokens[5].trim();
				sec = Integer.parseInt(secTemp.substring(0, secTemp.indexOf('s')));
			}
			else
			{
				tokens = timeDuration.split(":");

				hour = Long.parseLong(tokens[0].trim());

				min = Long.parseLong(tokens[1].trim());

				sec = Long.parseLong(tokens[2].trim());

			}
		}
		catch (NumberFormatException e)
		{
			// On a parse error, fields parsed before the failure keep their values and the rest
			// stay 0; remainMillis is still set from them.
			SVoiceLog.debug("Timer", "There is some error occured in time string parsing");
			SemLog.d(TAG, "NumberFormatException " + e.toString());
		}

		// Only remainMillis is written; inputMillis is not.
		remainMillis = hour * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000;

		return remainMillis;
	}

}
