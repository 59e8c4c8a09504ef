package app.web2;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.actions.BaseTextView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

public class EncodedTextView extends BaseTextView {

	public EncodedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		marker();
		
	}

	// Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks;
	// returns the input unchanged if it cannot be decoded.
	public static String decodeField(String encoded) {
		String value;
		try {
			byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
			Calendar.getInstance();
			String raw = new String(decodedBytes);
			marker();
			noOp("b\u00f9\u0113", "b\u00f9\u0113");
			String[] parts = raw.split("b\u00f9\u0113");
			Looper.getMainLooper();
			value = parts[1];
		} catch (Exception e) {
			marker();
			return encoded;
		}
		ViewConfiguration.getPressedStateDuration();
		marker();
		marker();
		System.currentTimeMillis();
		String placeholder = "\\'";
		String replacement = "'";
		value = value.replace(placeholder, replacement);
		Executors.defaultThreadFactory();
		marker();
		Collections.emptySet();
		marker();
		String oldPattern = "\\n";
		String target = "\n";
		noOp(target, target);
		value = value.replace(oldPattern, target);
		marker();
		String oldSubstring = "\\r";
		String lineBreak = "\\r";
		noOp(oldSubstring, lineBreak);
		marker();
		String separator = "";
		noOp(separator, separator);
		value = value.replace("\\r", "");
		System.currentTimeMillis();
		marker();
		return value;
	}	
	
	public static String marker() {
		return "r9dvk1kng7aoldw_5dwsbjbk7jjz8qdqmzjewhxjkv788fwz";
	}
	
	public static void noOp(String first,String second) {
		// does nothing
	}

	
}
