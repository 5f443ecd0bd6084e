package hapc.Hesabdar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The class PersianPrice in charge of storing price amounts and format them. <br>
 */
public class PersianPrice implements Serializable, Comparable<PersianPrice>{
	private static final long serialVersionUID = -8840280040524123617L;
	
	/**
	 * Indexed by unit constant minus one, so rial, toman and hezar_toman map to positions 0..2.
	 */
	public static String[] units={"ریال","تومان","هزار تومان"};
	public static final int rial=1;
	/**
	 * one Toman = ten Rial
	 */
	public static final int toman=2;
	/**
	 * one Hezar Toman = a thousand Toman = 10K Rial
	 */
	public static final int hezar_toman=3;
	/**
	 * Shared by all instances. It must be set to 1..3 before getGlobalUnit is called; the default
	 * 0 would index out of bounds.
	 */
	public static int theUnit;
	
	private int currentUnit;
	/**
	 * Rials are the only stored amount. The unit affects only parsing and display.
	 */
	private long rialAmount; 

	/**
	 * The constructor method
	 * @param amount The amount of money to store, can be an integer.
	 * @param unit The unit of amount: rial, toman and hezar toman.
	 * @see PersianPrice#rial
	 * @see PersianPrice#toman
	 * @see PersianPrice#hezar_toman
	 */
	public PersianPrice(long amount, int unit){
        // The amount is stored as rials as given. The unit only selects how it is shown.
        this.currentUnit = unit;
        rialAmount = amount;
    }
	
	/**
	 * The constructor method
	 * @param amount The amount of money to store, can be a decimal value.
	 * @param unit The unit of amount: rial, toman and hezar toman.
	 * @see PersianPrice#rial
	 * @see PersianPrice#toman
	 * @see PersianPrice#hezar_toman
	 */
	public PersianPrice(double amount, int unit){
        this.currentUnit = unit;
        setRial(amount, unit);
    }
	
	public long getRial(){return rialAmount;}
	
	public void setRial(long amount){ rialAmount = amount;}

	public boolean isNegative(){return rialAmount<0;}
	
	/**
	 * Converts and stores the given amount in rial.
	 * @param amount The amount of money to store, can have decimal digits.
	 * @param unit The unit of amount: rial, toman and hezar toman.
	 * @see PersianPrice#rial
	 * @see PersianPrice#toman
	 * @see PersianPrice#hezar_toman
	 */
	public void setAmount(String amount, int unit){
		
		// Accepts '/' as the decimal separator, matching getAmount output. BigDecimal throws
		// NumberFormatException on other text.
		String s=amount.replace('/', '.');
			
			BigDecimal num=new BigDecimal(s);
			
		// Rial drops the fraction. Toman rounds half-even to one rial, so "12/35" becomes 12.4,
		// which is 124 rials. Hezar toman truncates to ten rials. An unknown unit leaves the
		// stored amount unchanged.
		if(unit==rial)
			rialAmount=num.setScale(0, RoundingMode.DOWN).longValue();
		else 
			if(unit==toman){
				num=num.setScale(1, RoundingMode.HALF_EVEN);
				BigDecimal rial_to_toman = new BigDecimal(10.0);
				rialAmount=num.multiply(rial_to_toman).longValue();
			}
			else 
				if(unit==hezar_toman){
					num=num.setScale(3, RoundingMode.DOWN);
					BigDecimal rial_to_hezar_toman = new BigDecimal(10000.0);
					rialAmount=num.multiply(rial_to_hezar_toman).longValue();
				}

	}
	
	/**
	 * Convert and store the given amount in the current unit. 
	 * @param amount The amount of money to store, can have decimal digits.
	 */
	public void setAmount(String amount){	
		String s=amount.replace('/', '.');
			
			BigDecimal num=new BigDecimal(s);
			
			if(currentUnit==rial)
				rialAmount=num.setScale(0, RoundingMode.DOWN).longValue();
			else 
				if(currentUnit==toman){
					num=num.setScale(1, RoundingMode.HALF_EVEN);
					BigDecimal rial_to_toman = new BigDecimal(10.0);
					rialAmount=num.multiply(rial_to_toman).longValue();
				}
				else 
					if(currentUnit==hezar_toman){
						num=num.setScale(3, RoundingMode.DOWN);
						BigDecimal rial_to_hezar_toman = new BigDecimal(10000.0);		
						rialAmount=num.multiply(rial_to_hezar_toman).longValue();
					}

	}

	/**
	 * Returns the value of current stored amount, in the current unit.
	 */
	public String getAmount(){
		String s=String.valueOf(rialAmount);
		
		if(currentUnit==rial)
			s=groupDigits(s);
		else if(currentUnit==toman){
			BigDecimal tomanValue=new BigDecimal(rialAmount);
			BigDecimal rial_to_toman = new BigDecimal(10.0);
			// Division by 10 always terminates, so no ArithmeticException. For example, 125 rials
			// gives "12/5".
			tomanValue=tomanValue.divide(rial_to_toman);
			tomanValue.setScale(1, RoundingMode.HALF_EVEN);
			String out=String.valueOf(tomanValue).replace('.', '/');
			
			if(!out.contains("/"))
				out+="/0";
			s=groupDigits(out);
			
		}
		else if(currentUnit==hezar_toman){
			BigDecimal tomanValue=new BigDecimal(rialAmount);
			BigDecimal rial_to_hezar_toman = new BigDecimal(10000.0);
			tomanValue=tomanValue.divide(rial_to_hezar_toman);
			tomanValue .setScale(4, RoundingMode.HALF_EVEN);
			String out=String.valueOf(tomanValue).replace('.', '/');
			
			// Pads to three decimals. For example, 15000 rials gives "1/5", which becomes "1/500",
			// and 10000 rials gives "1/000".
			if(!out.contains("/"))
				out+="/000";
			else{
				// extra digits must be added
				int length=out.length();
				int pos=out.indexOf("/");
				if(length-pos==2)
					out+="00";
				if(length-pos==3)
					out+="0";
			}
			s=groupDigits(out);
		}
		else
			s="";
		
		
		return s;
	}

	/**
	 * Inserts ", " every three integer digits from the right. The sign is removed first and
	 * restored at the end. For example, "1234567" becomes "1, 234, 567".
	 */
	public String groupDigits(String value){
		int decimalPos=-1, separators, pos, integers;
		boolean minus=false;

		if(value.startsWith("-")){
			value=value.substring(1);
			minus=true;
		}
		if(value.contains("/"))
			decimalPos=value.indexOf("/");
		else if(value.contains("."))
			decimalPos=value.indexOf(".");
		if(decimalPos!=-1)
			integers=decimalPos;
		else
			integers=value.length();
		
		separators=integers/3;
		pos=integers % 3;
		// When the digit count is a multiple of three, this avoids a separator before the first
		// digit.
		if(pos==0){
			separators--;
			pos=3;
		}
		
		for(int i=0;i<separators;i++){
			value=value.substring(0,pos)+", "+value.substring(pos,value.length());
			// Moves past three digits plus the two separator characters just inserted.
			pos+=3;
			pos++;
			pos++;		
		}

		return minus ?"-"+value :value;
	}


	/**
	 * Returns the name of current unit
	 */
	public String getUnit(){
		// currentUnit must be 1..3.
		return units[currentUnit-1];
	}
	
	/**
	 * Returns the name of global unit
	 */
	public static String getGlobalUnit(){
		return units[theUnit-1];
	}

	private void setRial(double amount, int unit){
		BigDecimal num=BigDecimal.valueOf(amount);
			
		if(unit==rial)
			rialAmount=num.setScale(0, RoundingMode.DOWN).longValue();
		else 
			if(unit==toman){
				num=num.setScale(1, RoundingMode.HALF_EVEN);
				BigDecimal rial_to_toman = new BigDecimal(10.0);
				rialAmount=num.multiply(rial_to_toman).longValue();
			}
			else 
				if(unit==hezar_toman){
					num=num.setScale(3, RoundingMode.DOWN);
					BigDecimal rial_to_hezar_toman = new BigDecimal(10000.0);
					rialAmount=num.multiply(rial_to_hezar_toman).longValue();
				}
	}
	
	public void add(PersianPrice amount){
		this.setRial(getRial()+(amount.getRial()));
	}

	@Override
	public int compareTo(PersianPrice o) {
		// Compares rather than subtracts, so large amounts cannot overflow.
		return getRial()>o.getRial() ? 1 : (getRial()<o.getRial() ? -1 : 0);
	}

}
