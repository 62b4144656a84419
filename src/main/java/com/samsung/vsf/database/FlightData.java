/*
 * Holds one flight query result: the command and action labels, a locale-formatted flight date,
 * the departure and arrival cities, the flight number and a list of FlightItems with per-flight
 * details. FlightData stores its values once in the constructor, and only the date is transformed,
 * from "yyyy-MM-dd" into a localized weekday-month-day string. Each FlightItems is a mutable bag
 * of strings whose derived getters chain together: getStatecode normalizes the state code,
 * getdepDisplayTime and getarrDisplayTime pick which stored times to show for that state, and
 * getDistanceTime turns those two times plus the two GMT offsets into an "XhYm" duration through
 * TransferZone and getdeltaT.
 */
package com.samsung.vsf.database;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class FlightData {

    private String commandName;
    private String actionName;
    private String actionType;
    /**
     * The constructor stores the caller's list reference and the getter hands back that same
     * reference, so changes made through either are seen by both.
     */
    private ArrayList<FlightItems> mFlightItems = null;
    /**
     * Holds the localized display string produced by setFlightDate, not the raw "yyyy-MM-dd"
     * input; it stays null when the constructor's date was null, empty or unparseable.
     */
    private String FlightDate;
    private String FlightDepCity;
    private String FlightArrCity;
    private String FlightNo;

    public FlightData(String commandName, String actionName, String actionType, ArrayList<FlightItems> mFlightItems, String FlightDate, String FlightDepCity, String FlightArrCity, String FlightNo) {
        this.commandName = commandName;
        this.actionName = actionName;
        this.actionType = actionType;
        this.mFlightItems = mFlightItems;
        this.FlightDepCity = FlightDepCity;
        this.FlightArrCity = FlightArrCity;
        this.FlightNo = FlightNo;
        // The date goes through setFlightDate so it is stored in display form; that method only
        // touches FlightDate, so its place after the other assignments does not matter.
        setFlightDate(FlightDate);
    }

    public String getCommandName() {
        return commandName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public ArrayList<FlightItems> getmFlightItems() {
        return mFlightItems;
    }

    public String getFlightDate() {
        return FlightDate;
    }

    /**
     * Expects "yyyy-MM-dd" and stores the date re-formatted with the device locale's best pattern
     * for weekday, full month name and day. Null or empty input, or input that fails to parse,
     * keeps the previous value, which is null right after construction.
     */
    public void setFlightDate(String date) {
        //Convert Date format
        if (date == null || date.isEmpty()) {
            return;
        }
        // Parsing here and formatting below both use the default time zone, so the calendar day
        // read is the day shown; SimpleDateFormat is lenient by default, so out-of-range parts
        // such as month 13 roll over instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date tempTime = new Date();
        try {
            tempTime = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        String mDisplayPattern = "EEEMMMMd";
        Locale mCurrentLocale = Locale.getDefault();
        // The skeleton names only the fields (abbreviated weekday, full month name, day of month);
        // the platform returns a pattern with the order and separators that suit the locale, and
        // the same locale is then used to format.
        String displayTemplate = DateFormat.getBestDateTimePattern(mCurrentLocale, mDisplayPattern);
        SimpleDateFormat mDisplayFormat = new SimpleDateFormat(displayTemplate, mCurrentLocale);

        this.FlightDate = mDisplayFormat.format(tempTime);
    }

    public String getFlightDepCity() {
        return FlightDepCity;
    }

    public String getFlightArrCity() {
        return FlightArrCity;
    }

    public String getFlightNo() {
        return FlightNo;
    }


    /**
     * One flight's details kept as strings; the derived getters read the time fields as
     * "yyyy-MM-dd HH:mm:ss" and the city time zone fields as GMT offsets such as "GMT+8" or
     * "GMT+5:30".
     */
    public static class FlightItems {
        private String FlightCompany;
        private String FlightNo;
        private String FlightDepcode;
        private String FlightArrcode;
        /**
         * Parsed by TransferZone when getDistanceTime runs, so it must be a GMT offset in the form
         * that method accepts.
         */
        private String DepCityTimeZone;
        private String DepCountryCode;
        private String ArrCityTimeZone;
        private String ArrCountryCode;
        private String Chkdesk;
        private String Previous;
        private String Prevstate;
        private String DepAirport;
        private String ArrAirport;
        private String FlightDep;
        private String FlightArr;
        private String ChkClosedTime;
        private String FlightDeptimePlan;
        private String FlightArrtimePlan;
        private String FlightDeptimeReady;
        private String FlightArrtimeReady;
        private String FlightDeptime;
        private String FlightArrtime;
        private String FlightState;
        private String FlightTerminal;
        private String FlightHTerminal;
        private String FlightModel;
        private String FlightAge;
        private String Gate;
        private String Baggage;
        private String Probability;
        /**
         * Meant to be one of JH, QF, DT, BJ, YW or QX; getStatecode rewrites any other value to
         * QX.
         */
        private String Statecode;
        private String Stop;
        private String StopCode;
        private String FlightComlogo;
        private String RedirectURI;


        /**
         * Leaves every field null, so Statecode, the time fields and the zone fields must be set
         * before getStatecode, the display-time getters or getDistanceTime run, since they
         * dereference them.
         */
        public FlightItems() {
        }

        /**
         * Stores every value as given except the two city time zones, where an empty string
         * becomes "GMT+8"; a null zone is kept as null and would later make TransferZone throw.
         */
        public FlightItems(String flightCompany, String flightNo, String flightDepcode, String flightArrcode, String depCityTimeZone, String depCountryCode, String arrCityTimeZone, String arrCountryCode, String chkdesk, String previous, String prevstate, String depAirport, String arrAirport, String flightDep, String flightArr, String chkClosedTime,
                           String flightDeptimePlan, String flightArrtimePlan, String flightDeptimeReady, String flightArrtimeReady, String flightDeptime, String flightArrtime, String flightState, String flightTerminal, String flightHTerminal, String flightModel, String flightAge, String gate, String baggage, String probability, String statecode, String stop, String stopCode, String flightComlogo, String redirectURI) {
            FlightCompany = flightCompany;
            FlightNo = flightNo;
            FlightDepcode = flightDepcode;
            FlightArrcode = flightArrcode;
            if ("".equals(depCityTimeZone))
                DepCityTimeZone = "GMT+8";
            else
                DepCityTimeZone = depCityTimeZone;
            DepCountryCode = depCountryCode;
            if ("".equals(arrCityTimeZone))
                ArrCityTimeZone = "GMT+8";
            else
                ArrCityTimeZone = arrCityTimeZone;
            ArrCountryCode = arrCountryCode;
            Chkdesk = chkdesk;
            Previous = previous;
            Prevstate = prevstate;
            DepAirport = depAirport;
            ArrAirport = arrAirport;
            FlightDep = flightDep;
            FlightArr = flightArr;
            ChkClosedTime = chkClosedTime;
            FlightDeptimePlan = flightDeptimePlan;
            FlightArrtimePlan = flightArrtimePlan;
            FlightDeptimeReady = flightDeptimeReady;
            FlightArrtimeReady = flightArrtimeReady;
            FlightDeptime = flightDeptime;
            FlightArrtime = flightArrtime;
            FlightState = flightState;
            FlightTerminal = flightTerminal;
            FlightHTerminal = flightHTerminal;
            FlightModel = flightModel;
            FlightAge = flightAge;
            Gate = gate;
            Baggage = baggage;
            Probability = probability;
            Statecode = statecode;
            Stop = stop;
            StopCode = stopCode;
            FlightComlogo = flightComlogo;
            RedirectURI = redirectURI;

        }

        public String getFlightCompany() {
            return FlightCompany;
        }

        public void setFlightCompany(String _FlightCompany) {
            this.FlightCompany = _FlightCompany;
        }

        public String getFlightNo() {
            return FlightNo;
        }

        public void setFlightNo(String _FlightNo) {
            this.FlightNo = _FlightNo;
        }

        public String getFlightDepcode() {
            return FlightDepcode;
        }

        public void setFlightDepcode(String _FlightDepcode) {
            this.FlightDepcode = _FlightDepcode;
        }

        public String getFlightArrcode() {
            return FlightArrcode;
        }

        public void setFlightArrcode(String _FlightArrcode) {
            this.FlightArrcode = _FlightArrcode;
        }

        public String getDepCityTimeZone() {
            return DepCityTimeZone;
        }

        public void setDepCityTimeZone(String depCityTimeZone) {
            this.DepCityTimeZone = depCityTimeZone;
        }

        public String getDepCountryCode() {
            return DepCountryCode;
        }

        public void setDepCountryCode(String depCountryCode) {
            this.DepCountryCode = depCountryCode;
        }

        public String getArrCityTimeZone() {
            return ArrCityTimeZone;
        }

        public void setArrCityTimeZone(String arrCityTimeZone) {
            this.ArrCityTimeZone = arrCityTimeZone;
        }

        public String getArrCountryCode() {
            return ArrCountryCode;
        }

        public void setArrCountryCode(String arrCountryCode) {
            this.ArrCountryCode = arrCountryCode;
        }

        public String getChkdesk() {
            return Chkdesk;
        }

        public void setChkdesk(String _Chkdesk) {
            this.Chkdesk = _Chkdesk;
        }

        public String getPrevious() {
            return Previous;
        }

        public void setPrevious(String _Previous) {
            this.Previous = _Previous;
        }

        public String getPrevstate() {
            return Prevstate;
        }

        public void setPrevstate(String _Prevstate) {
            this.Prevstate = _Prevstate;
        }

        public String getDepAirport() {
            return DepAirport;
        }

        public void setDepAirport(String _DepAirport) {
            this.DepAirport = _DepAirport;
        }

        public String getArrAirport() {
            return ArrAirport;
        }

        public void setArrAirport(String _ArrAirport) {
            this.ArrAirport = _ArrAirport;
        }

        public String getFlightDep() {
            return FlightDep;
        }

        public void setFlightDep(String flightDep) {
            this.FlightDep = flightDep;
        }

        public String getFlightArr() {
            return FlightArr;
        }

        public void setFlightArr(String flightArr) {
            this.FlightArr = flightArr;
        }

        public String getChkClosedTime() {
            return ChkClosedTime;
        }

        public void setChkClosedTime(String chkClosedTime) {
            this.ChkClosedTime = chkClosedTime;
        }

        public String getFlightDeptimePlan() {
            return FlightDeptimePlan;
        }

        public void setFlightDeptimePlan(String flightDeptimePlan) {
            this.FlightDeptimePlan = flightDeptimePlan;
        }

        public String getFlightArrtimePlan() {
            return FlightArrtimePlan;
        }

        public void setFlightArrtimePlan(String flightArrtimePlan) {
            this.FlightArrtimePlan = flightArrtimePlan;
        }

        public String getFlightDeptimeReady() {
            return FlightDeptimeReady;
        }

        public void setFlightDeptimeReady(String flightDeptimeReady) {
            this.FlightDeptimeReady = flightDeptimeReady;
        }

        public String getFlightArrtimeReady() {
            return FlightArrtimeReady;
        }

        public void setFlightArrtimeReady(String flightArrtimeReady) {
            this.FlightArrtimeReady = flightArrtimeReady;
        }

        public String getFlightDeptime() {
            return FlightDeptime;
        }

        public void setFlightDeptime(String flightDeptime) {
            this.FlightDeptime = flightDeptime;
        }

        public String getFlightArrtime() {
            return FlightArrtime;
        }

        public void setFlightArrtime(String _FlightArrtime) {
            this.FlightArrtime = _FlightArrtime;
        }

        public String getFlightState() {
            return FlightState;
        }

        public void setFlightState(String _FlightState) {
            this.FlightState = _FlightState;
        }

        public String getFlightTerminal() {
            return FlightTerminal;
        }

        public void setFlightTerminal(String _FlightTerminal) {
            this.FlightTerminal = _FlightTerminal;
        }

        public String getFlightHTerminal() {
            return FlightHTerminal;
        }

        public void setFlightHTerminal(String _FlightHTerminal) {
            this.FlightHTerminal = _FlightHTerminal;
        }

        public String getFlightModel() {
            return FlightModel;
        }

        public void setFlightModel(String _FlightModel) {
            this.FlightModel = _FlightModel;
        }

        public String getFlightAge() {
            return FlightAge;
        }

        public void setFlightAge(String _FlightAge) {
            this.FlightAge = _FlightAge;
        }

        public String getGate() {
            return Gate;
        }

        public void setGate(String _Gate) {
            this.Gate = _Gate;
        }

        public String getBaggage() {
            return Baggage;
        }

        public void setBaggage(String baggage) {
            this.Baggage = baggage;
        }

        public String getProbability() {
            return Probability;
        }

        public void setProbability(String _Probability) {
            this.Probability = _Probability;
        }

        /**
         * The normalization writes back into the field, so after the first call an unknown code is
         * permanently QX for later reads too. A null Statecode makes the switch on a String throw
         * NullPointerException.
         */
        public String getStatecode() {
            // Unknown state codes fall back to "QX"
            switch (Statecode) {
                case "JH":
                case "QF":
                case "DT":
                case "BJ":
                case "YW":
                case "QX":
                    break;
                default:
                    Statecode = "QX";
                    break;
            }
            return Statecode;
        }

        public void setStatecode(String _Statecode) {
            this.Statecode = _Statecode;
        }

        public String getStop() {
            return Stop;
        }

        public void setStop(String _Stop) {
            this.Stop = _Stop;
        }

        public String getStopCode() {
            return StopCode;
        }

        public void setStopCode(String stopCode) {
            this.StopCode = stopCode;
        }

        public String getFlightComlogo() {
            return FlightComlogo;
        }

        public void setFlightComlogo(String flightComlogo) {
            this.FlightComlogo = flightComlogo;
        }

        public String getRedirectURI() {
            return RedirectURI;
        }

        public void setRedirectURI(String redirectURI) {
            this.RedirectURI = redirectURI;
        }

        /**
         * Converts "GMT+8" to 8.0 and "GMT+5:30" to 5.5 by stripping the prefix and turning ":00",
         * ":30" and ":45" into decimals. parseFloat accepts the leading sign. Any other minute suffix,
         * or text that is not such an offset, makes parseFloat throw NumberFormatException. A null
         * zone throws NullPointerException at the first replace.
         */
        public float TransferZone(String TimeZone) {
            String temp1 = TimeZone.replace("GMT", "");
            String temp2 = temp1.replace(":00", ".0");
            String temp3 = temp2.replace(":30", ".5").replace(":45", ".75");
            if (temp3 == null)
                return 8;
            return Float.parseFloat(temp3);
        }

        /**
         * Returns "---" when the arrival display time is null or "---" (state BJ always yields
         * "---"); otherwise it splits getdeltaT's minutes into hours and minutes, e.g. 135 gives
         * "2h15m". Both zones are parsed before the arrival check, so a zone TransferZone cannot
         * read throws even in the "---" cases.
         */
        public String getDistanceTime() {
            String depTime = getdepDisplayTime();
            String arrTime = getarrDisplayTime();
            float depTimeZone = TransferZone(getDepCityTimeZone());
            float arrTimeZone = TransferZone(getArrCityTimeZone());
            // Departure offset minus arrival offset: flying from GMT+8 to GMT+9 gives -1, which
            // getdeltaT turns into -60 minutes.
            float timeZoneDiff = depTimeZone - arrTimeZone;
            String s;
            if (arrTime == null) {
                s = "---";
            } else if (arrTime.equalsIgnoreCase("---")) {
                s = "---";
            } else {
                long temp = getdeltaT(depTime, arrTime, timeZoneDiff);
                // Division and remainder truncate toward zero, so a negative total such as -90
                // gives "-1h-30m".
                long hour = temp /60;
                long min = temp % 60;
                s = hour + "h" + min + "m";
            }
            return s;
        }

        /**
         * Returns the "HH:mm" part of a "yyyy-MM-dd HH:mm:ss" time, or "" for null. On a parse
         * failure "" is returned.
         */
        public String getTimeHM(String time) {
            String s;
            if (time == null) {
                s = "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date t = new Date();
                try {
                    t = sdf.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                s = sdf1.format(t);
            }
            return s;
        }

        /**
         * Uses the same parsing as getTimeHM but returns only the two-digit day of month, e.g.
         * "05" for the fifth; null or unparseable input gives "".
         */
        public String getTimeD(String time) {
            String s;
            if (time == null) {
                s = "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date t = new Date();
                try {
                    t = sdf.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
                s = sdf1.format(t);
            }
            return s;
        }

        /**
         * Chooses which stored departure time to show for the normalized state: planned for JH and
         * QX, actual for QF, DT and BJ, and for YW the ready time when it is non-empty, else the
         * planned one. The default branch is not reached because getStatecode returns only those
         * six codes or throws.
         */
        public String getdepDisplayTime() {
            String flightstatecode = getStatecode();
            String depDisplaytime = null;
            switch (flightstatecode) {
                case "JH":
                    depDisplaytime = getFlightDeptimePlan();
                    break;
                case "QF":
                    depDisplaytime = getFlightDeptime();
                    break;
                case "DT":
                    depDisplaytime = getFlightDeptime();
                    break;
                case "BJ":
                    depDisplaytime = getFlightDeptime();
                    break;
                case "YW": {
                    // FlightDeptimeReady must be non-null in state YW, since length() is called on
                    // it directly.
                    if (getFlightDeptimeReady().length() != 0)
                        depDisplaytime = getFlightDeptimeReady();
                    else
                        depDisplaytime = getFlightDeptimePlan();
                    break;
                }
                case "QX":
                    depDisplaytime = getFlightDeptimePlan();
                    break;
                default:
                    break;
            }
            return depDisplaytime;
        }

        /**
         * Arrival counterpart of getdepDisplayTime: planned for JH and QX, ready for QF, actual
         * for DT, and the literal "---" for BJ, which getDistanceTime treats as having no
         * duration.
         */
        public String getarrDisplayTime() {
            String flightstatecode = getStatecode();
            String arrDisplaytime = null;
            switch (flightstatecode) {
                case "JH":
                    arrDisplaytime = getFlightArrtimePlan();
                    break;
                case "QF":
                    arrDisplaytime = getFlightArrtimeReady();
                    break;
                case "DT":
                    arrDisplaytime = getFlightArrtime();
                    break;
                case "BJ":
                    arrDisplaytime = "---";
                    break;
                case "YW": {
                    // The YW choice is keyed on the departure ready time, so the arrival pick
                    // switches between ready and planned together with the departure pick.
                    if (getFlightDeptimeReady().length() != 0)
                        arrDisplaytime = getFlightArrtimeReady();
                    else
                        arrDisplaytime = getFlightArrtimePlan();
                    break;
                }
                case "QX":
                    arrDisplaytime = getFlightArrtimePlan();
                    break;
                default:
                    break;
            }
            return arrDisplaytime;
        }

        /**
         * Returns the minutes from time1 to time2 as local wall-clock readings, plus the zone
         * difference in minutes. Example: 10:00:00 departing at GMT+8 and 12:00:00 arriving at
         * GMT+9 on the same day give 120 plus -60, so 60. If either string fails to parse, min
         * stays 0 and only the zone term is returned.
         */
        public long getdeltaT(String time1, String time2, float timeZoneDiff) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long min = 0;
            try {
                Date start = df.parse(time1);
                Date end = df.parse(time2);
                long time_start = start.getTime();
                long time_end = end.getTime();
                long time_diff = time_end - time_start; // to ms

                // Integer division drops leftover seconds, so a 90-second gap counts as 1 minute.
                min = time_diff / (1000 * 60);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Adjust the local-time difference by the time zone offset in minutes
            long delta = (long)(timeZoneDiff * 60) + min;
            return delta;
        }
    }
}
