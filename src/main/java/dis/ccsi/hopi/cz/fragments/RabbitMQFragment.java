/*
 * Shows a screen that publishes typed text over RabbitMQ and appends each received message,
 * stamped with the local time, to a text view. onCreate builds a RabbitMQManager, sets up its
 * connection factory, starts publishing and subscribes with a handler. onCreateView then inflates
 * the layout and wires the publish button, and onDestroyView interrupts both the publish and the
 * subscribe side. The handler and the button listener both read views through rootView, so they
 * depend on onCreateView having run.
 */
package dis.ccsi.hopi.cz.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dis.ccsi.hopi.cz.MainActivity;
import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.manager.rabbitmq.RabbitMQManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RabbitMQFragment extends Fragment {

	/**
	 * Set in onAttach from the runtime class name rather than held as a static constant, so the
	 * logs in later callbacks rely on onAttach having run first.
	 */
	private String CLASS_TAG;			

	private static final String ARG_SECTION_NUMBER = "section_number";
	
	private Context context;
	private View rootView;
	private RequestManager	 	requestManager;
	private RabbitMQManager 	rabbitmqManager;


	/**
	 * Stores the section number in the arguments so onAttach can report it to the host, which must
	 * be a MainActivity for that cast to succeed.
	 */
	public static RabbitMQFragment newInstance(int sectionNumber) {
		RabbitMQFragment fragment = new RabbitMQFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		
		CLASS_TAG = getClass().getSimpleName();
		Log.i(CLASS_TAG, "onAttach" );
		
		super.onAttach(activity);
		context = activity; 
		requestManager = new RequestManager(context);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(CLASS_TAG, "onCreate" );
		super.onCreate(savedInstanceState);
		rabbitmqManager = new RabbitMQManager();
	    rabbitmqManager.setupConnectionFactory();
		rabbitmqManager.publishToAMQP();
		
		// handler that appends incoming subscribed messages to the text view
		final Handler incomingMessageHandler = new Handler(){
			 
			@Override
			public void handleMessage(Message msg) {
			 
				// The sender puts the text under the key "msg"; the Handler was created on the
				// thread running onCreate, so this runs on that thread's looper and may touch
				// views.
				String message = msg.getData().getString("msg");
				
				TextView tv = (TextView)rootView.findViewById(R.id.textView);
				Date now = new Date();
				// Each appended line gets a time prefix, for example "14:05:09 hello" followed by
				// a newline.
				SimpleDateFormat ft = new SimpleDateFormat ("HH:mm:ss");
				tv.append(ft.format(now) + " " + message + '\n');
			}
		};
		 
		rabbitmqManager.subscribe(incomingMessageHandler);
	
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(CLASS_TAG, "onCreateView" );
		rootView = inflater.inflate(R.layout.fragment_rabbitmq, container, false);
		setupPubButton();

		return rootView;
	}

	
	@Override
	public void onDestroy() {
		Log.i(CLASS_TAG, "onDestroy" );
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		Log.i(CLASS_TAG, "onDestroyView" );
		super.onDestroyView();
		// Both the publisher and the subscriber are interrupted when the view is torn down, so
		// neither outlives the screen that shows their traffic.
		rabbitmqManager.interruptPublish();
		rabbitmqManager.interruptSubscribe();
	}



	private void setupPubButton() {
		
		Button button = (Button) rootView.findViewById(R.id.publish);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText et = (EditText) rootView.findViewById(R.id.text);
				rabbitmqManager.publishMessage(et.getText().toString());
				// Clears the field only after its text has been handed to the manager.
				et.setText("");
			}
		});
	}
	
	
	
}
