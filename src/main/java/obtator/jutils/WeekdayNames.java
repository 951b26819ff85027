package obtator.jutils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

// utlities for accessing and converting day names of the week
public class WeekdayNames 
{
	/* holds the weekday codes
	 * numbering is based on Sunday=1, Monday=2, ..., Saturday=7
	 */
	private static final Hashtable<Integer, String> dayNamesById = new Hashtable<Integer, String>(); 
	private static final Hashtable<String, Integer> dayIdsByName = new Hashtable<String, Integer>(); 
	
	
	static 
	{
		dayNamesById.put(Calendar.MONDAY, "Mon");
		dayNamesById.put(Calendar.TUESDAY, "Tue");
		dayNamesById.put(Calendar.WEDNESDAY, "Wed");
		dayNamesById.put(Calendar.THURSDAY, "Thu");
		dayNamesById.put(Calendar.FRIDAY, "Fri");
		dayNamesById.put(Calendar.SATURDAY, "Sat");
		dayNamesById.put(Calendar.SUNDAY, "Sun");		
		
		dayIdsByName.put("mon", Calendar.MONDAY);
		dayIdsByName.put("tue", Calendar.TUESDAY);
		dayIdsByName.put("wed", Calendar.WEDNESDAY);
		dayIdsByName.put("thu", Calendar.THURSDAY);
		dayIdsByName.put("fri", Calendar.FRIDAY);
		dayIdsByName.put("sat", Calendar.SATURDAY);
		dayIdsByName.put("sun", Calendar.SUNDAY);		
		
	}
	
	private static final int[] weekOrder = new int[7];
	static
	{
		// order the days starting at the calendar's first day of the week
		int f = (new CalendarClock()).getFirstDayOfWeek();
		for(int i=0, t=f;t<=7;i++,t++)
		{
			weekOrder[i] = t;
		}
		// Wraps the days before f to the end. With f=2 (Monday) the order is 2..7, then 1.
		for(int i=7-f+1,t=1;t<f;i++,t++)
		{
			weekOrder[i] = t;
		}		
		
	}
	
	private WeekdayNames()
	{
	}	

	public static String dayName(int numericDay)
	{
		// Returns null for values outside Calendar.SUNDAY..SATURDAY.
		String dn = dayNamesById.get(new Integer(numericDay));
		return dn;
	}

	public static int dayIdByName(String dayName)
	{
		// Only three-letter abbreviations match, in any case. A null name throws.
		Integer ni = dayIdsByName.get(dayName.toLowerCase());
		if(ni == null) return -1;
		return ni.intValue();
	}
	
	// previous business day: Saturday, Sunday and Monday map to Friday
	public static int previousBusinessDay(int day)
	{
		switch(day)
		{
			case Calendar.SUNDAY:
			case Calendar.SATURDAY:
			case Calendar.MONDAY:
				return Calendar.FRIDAY;
			default:
				return day - 1;		
		}
	}
	
	// next business day: Friday, Saturday and Sunday map to Monday
	public static int nextBusinessDay(int day)
	{
		switch(day)
		{
			case Calendar.SUNDAY:
			case Calendar.SATURDAY:
			case Calendar.FRIDAY:
				return Calendar.MONDAY;
			default:
				return day + 1;		
		}
	}

	


    public static int[] getWeekOrder()
    {
        // Returns the shared array itself, so changes made by callers affect every later user.
        return weekOrder;
    }

	public static String[] namesFrom(int firstDay)
	{
		final List<String> dayNames = new ArrayList<String>();
		int x = firstDay;
		while(true)
		{
			dayNames.add(dayName(x));
			// Walks forward from firstDay and wraps after 7 to 1, so the names come out in
			// weekday order.
			x++;
			if(x > 7)
			{
				x = 1;
			}
			if(dayNames.size() >= 7)
			{
				break;
			}
		}
		return dayNames.toArray(new String[dayNames.size()]);
	}	
	
    public static String[] orderedNames()
    {
    	final String[] names = new String[7];
    	for(int i=0;i<weekOrder.length;i++)
    	{
    		final int e = weekOrder[i];
    		names[i] = dayName(e);
    	}
    	return names;
    }
    
    

	
}
