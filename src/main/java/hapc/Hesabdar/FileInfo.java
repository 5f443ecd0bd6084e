package hapc.Hesabdar;

/**
 * A backup file with the date and time of its header. Files order by date, then by time.
 */
public class FileInfo implements Comparable<FileInfo> {
	private String name;
	private String path;
	private PersianCalendar date;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public PersianCalendar getDate() {
		return date;
	}

	public void setDate(PersianCalendar date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int compareTo(FileInfo o) {
		int result = date.compareTo(o.date);
		return result != 0 ? result : time.compareTo(o.time);
	}
}
