/*
 * Converts an object to a byte array with Java serialization and back again. Each direction logs
 * the failure and returns null when a stream throws, or, when reading, when the stored class
 * cannot be found.
 */
package hapc.Hesabdar;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Serialization
{
	public static byte[] serializeObject(Object o)
	{
		byte[] b;
		ByteArrayOutputStream bos;
		ObjectOutput out;
		
		bos = new ByteArrayOutputStream();
		
		try
		{
			out = new ObjectOutputStream(bos);   
			out.writeObject(o);
			// Closing flushes the object stream into bos, so the bytes must be taken only after
			// close.
			out.close();
			b = bos.toByteArray();
		}
		catch (IOException ioe)
		{
			Log.e("serializeObject","error", ioe);
			return null;
		}
		return b;
	}
		
	public static Object deserializeObject(byte[] b)
	{
		Object o;
		ObjectInputStream in;
		
		try
		{
			in = new ObjectInputStream(new ByteArrayInputStream(b));
			o = in.readObject(); 		
			in.close();
		}
		catch(ClassNotFoundException cnfe)
		{
			Log.e("deserializeObject","class not found error", cnfe);
			return null;
		}
		catch(IOException ioe)
		{
			Log.e("deserializeObject","io error", ioe);
			return null;
		}
		return o;
	}
}
