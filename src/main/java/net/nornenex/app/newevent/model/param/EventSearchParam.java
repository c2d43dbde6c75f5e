/*
 * Turns filter labels picked from the three static label arrays into search fields. putCriteria
 * finds which array a label belongs to and dispatches it. A range label goes to convertRange,
 * which sets distance in kilometres. A date label goes to convertDate, which sets startTime and
 * endTime as epoch seconds. A type label becomes catName. Location, city, paging and keyword are
 * set directly through setters.
 */
package net.nornenex.app.newevent.model.param;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.nornenex.app.core.model.param.BaseParam;
import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.newevent.model.annotation.Ignore;

/** 
 * 事件搜索参数类
 */
public class EventSearchParam extends BaseParam implements Serializable {

	@Ignore
	private static final long serialVersionUID = 120942555160685169L;
    @Ignore
    public static String[] rangeData = {"任何距离","500m","1000m","5000m"};
    @Ignore
    public static String[] dateData = {"任何时间","周末","今天","明天","本周"};
    @Ignore
    public static String[] typeData = {"任何类型","自驾","徒步","游泳","骑行","球类","登山","跑步","潜水","其他","公益","露营"};
    /**
     * In kilometres; convertRange stores 0 for the any-distance label.
     */
    private double            distance;
    @Ignore
    private String dateStr;
    @Ignore
    private String rangeStr;
    //用于提交的string
    private String catName;
    private double            lat;
    private double            lng;
    // 开始结束时间
    private long              startTime;
    private long              endTime;
    private int               cityID;
    private int               pageNo;
    private int               pageSize;
    private String            keyWord;
  
    public String getCatName()
    {
        return catName;
    }

    public void setCatName(String catName)
    {
        this.catName = catName;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    public double getLat()
    {
        return lat;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public double getLng()
    {
        return lng;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

	public String getDateStr() {
		return dateStr;
	}
	/**
	 * 将时间String转为时间戳保存.
	 * @param dateStr
	 */
	public void convertDate(String dateStr) {
		// A label matching no dateData entry leaves startTime and endTime as they were.
		this.dateStr = dateStr;	
		Calendar calendar;
		//任何时间
		if(dateStr.equals(dateData[0])){
			this.startTime = 0;
			this.endTime = 0;
		}
		//周末 周六0时计时到一个周末的结束
		if(dateStr.equals(dateData[1])){
			calendar = Calendar.getInstance();
			int currentDayOfWeek =calendar.get(Calendar.DAY_OF_WEEK);
			// On a Sunday the calendar moves back one week before the Saturday start is taken.
			if(currentDayOfWeek == Calendar.SUNDAY ){
				calendar.add(Calendar.DATE, -7); 
			}
			this.startTime = CalendarUtils.getCalendarDaystartTime(calendar, Calendar.SATURDAY);
			// Adds 2*24*60*60-1 = 172799 seconds, so the window spans two whole days ending one
			// second before the third.
			this.endTime = this.startTime + (2*24*60*60-1);
		}
		//今天
		if(dateStr.equals(dateData[2])){
			calendar = Calendar.getInstance();
			this.startTime = CalendarUtils.getCalendarDaystartTime(calendar, calendar.get(Calendar.DAY_OF_WEEK));
			this.endTime = CalendarUtils.getCalendarDayendTime(calendar, calendar.get(Calendar.DAY_OF_WEEK));
		}
		//明天
		if(dateStr.equals(dateData[3])){
			calendar = Calendar.getInstance();
			// Adding to DAY_OF_WEEK advances the date by one day, rolling into the next month or
			// year as needed.
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			this.startTime = CalendarUtils.getCalendarDaystartTime(calendar, calendar.get(Calendar.DAY_OF_WEEK));
			this.endTime = CalendarUtils.getCalendarDayendTime(calendar, calendar.get(Calendar.DAY_OF_WEEK));
		}
		//本周一到周日
		if(dateStr.equals(dateData[4])){
			calendar = Calendar.getInstance();
			int currentDayOfWeek =calendar.get(Calendar.DAY_OF_WEEK);
			if(currentDayOfWeek == Calendar.SUNDAY ){
				calendar.add(Calendar.DATE, -7);
			}
			// Shifting the Sunday start and the Saturday end forward by 86400 seconds turns a
			// Sunday-to-Saturday span into Monday to Sunday.
			this.startTime = CalendarUtils.getCalendarDaystartTime(calendar, Calendar.SUNDAY) + 24*60*60;
			this.endTime = CalendarUtils.getCalendarDayendTime(calendar, Calendar.SATURDAY)+ 24*60*60;
		}
		// Multiplied by 1000L because Date expects milliseconds while the fields hold seconds.
		System.out.println("开始时间  "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.startTime*1000L)));
		System.out.println("结束时间  "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.endTime*1000L)));
	}

	public String getRangeStr() {
		return rangeStr;
	}
	
	/**
	 * 将范围String类型转为距离单位km保存.
	 * @param rangeStr
	 */
	public void convertRange(String rangeStr) {
		// A label matching no rangeData entry leaves distance unchanged.
		this.rangeStr = rangeStr;	
		//任何距离
		if(rangeStr.equals(rangeData[0])){
			this.distance = 0;
		}
		//500m
		if(rangeStr.equals(rangeData[1])){
			this.distance = 0.5;
		}
		
		//1000m
		if(rangeStr.equals(rangeData[2])){
			this.distance = 1;
		}
		
		//5000m
		if(rangeStr.equals(rangeData[3])){
			this.distance = 5;
		}
	}
	public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * The first matching array wins, and an unrecognised string changes nothing; for example
     * "500m" goes to convertRange and sets distance to 0.5.
     */
    public void putCriteria(String criteriaStr){
    	//范围
    	for(String rangeDataStr : rangeData){
    		if(rangeDataStr.equals(criteriaStr)){
    			this.convertRange(criteriaStr);
    			return;
    		}
    	}
    	//时间
    	for(String dateDataStr : dateData){
    		if(dateDataStr.equals(criteriaStr)){
    			this.convertDate(criteriaStr);
    			return;
    		}
    	}
    	//类型
    	for(String typeDataStr : typeData){
    		if(typeDataStr.equals(criteriaStr)){
    			// Both branches store the matched label itself, since typeData[0] holds that same
    			// text; for example "骑行" becomes catName "骑行".
    			if(typeData[0].equals(criteriaStr)){
    				this.setCatName("任何类型");
    			}else{
    				this.setCatName(typeDataStr);
    			}
    			return;
    		}
    	}
    }
    
    /**
     * Lists the label-derived fields and cityID, but not location, paging or keyword.
     */
    @Override
	public String toString(){
    	return "search criteria : eventTypeStr = "+this.catName +"; dateStr = "+this.dateStr+"; starttime:"+this.startTime +";"+" endtime:"+this.endTime+"; distance="+distance+"; rangeStr = "+this.rangeStr+ "; cityID="+cityID;
    }

	
}
