/*
 * Runs a timed multiple-choice questionnaire. Questions and the title are put into static fields
 * before the screen starts, then shown one at a time with their answers as rows. Each press of the
 * next button records the selected answer ID and moves on; after the last question the answers and
 * elapsed seconds are sent by an asynchronous task, which closes the screen on success. The start
 * time is kept in shared preferences per logged-in profile and profile key, so reopening the
 * questionnaire keeps counting from the first start, and a background thread refreshes the time
 * label every second until the screen is destroyed.
 */
package com.galrolix.framework.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.QCMAnswerdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.controller.FillQCMTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.QCMData;
import com.galrolix.framework.model.vo.Question;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.sql.Time;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public    class            QCMActivity
           extends         BaseActivity
{

    /**
     * Prefix of the start-time preference key; the logged-in profile ID and the profile key are
     * appended to it.
     */
    public static final String PREFERENCE_START_QCM = "PREFERENCE_START_QCM";

    LinearLayout 			    ll_answers;
    Button 						bt_next;
    GalrolixTextView 			tv_category,
    							tv_count,
    							tv_question,
    							tv_time,
    							tv_title;

    private QCMData             QCMdata;

    private String              profileKey;
    /**
     * Index of the shown question: -1 before the first, questions.size() once all are answered.
     */
    private int					current;
    private QCMAnswerdapter		adapter;
    private Time                startTime;
    private Thread              timerThread;

    /**
     * Static, so they outlive any one screen; callers reset them with refreshQuestions and fill
     * them with addQuestion and setQCMTitle before starting the activity, since init reads them.
     */
    private static String 					QCMTitle;
    private static ArrayList<Question>		questions = new ArrayList<Question>();


    private static final String TAG = "QCMActivity";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before init, because both the start-time key and the submission task use it.
		profileKey = getIntent().getStringExtra("PROFILE_KEY");
		setContentView(R.layout.qcm_layout);
		init();
	}

	@Override
	protected void onDestroy() {
		// Interrupting the timer thread ends its loop so it stops posting updates to a destroyed
		// screen.
		if(timerThread != null)
			timerThread.interrupt();
		super.onDestroy();
	}

    private void init()
    {
        QCMdata = new QCMData();
        QCMdata.setAnswerProfileIds(new ArrayList<Long>());
        current = -1;
        ll_answers = (LinearLayout) findViewById(R.id.ll_qcm_answers);
        tv_time = (GalrolixTextView) findViewById(R.id.tv_qcm_time);
        tv_title = (GalrolixTextView) findViewById(R.id.tv_qcm_title);
        tv_category = (GalrolixTextView) findViewById(R.id.tv_qcm_cat);
        tv_question = (GalrolixTextView) findViewById(R.id.tv_qcm_question);
        tv_count = (GalrolixTextView) findViewById(R.id.tv_qcm_count);
        bt_next = (Button) findViewById(R.id.bt_qcm_next);
        bt_next.setOnClickListener ( new View.OnClickListener ( )
        {
            @Override
            public void onClick ( View v )
            {
                nextQuestion();
            }
        } );
        
        navigationBar.getLeftItem().setChar(PictoCollection.BACK);
        navigationBar.getLeftItem().setOnClickListener ( new View.OnClickListener ( )
        {
            @Override
            public void onClick ( View v )
            {
                AlertDialog.Builder quitAlert = new AlertDialog.Builder(QCMActivity.this);
                quitAlert.setMessage(Resources.StringResources.QCM_LEAVE_WARNING);
                quitAlert.setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                quitAlert.setNegativeButton(Resources.StringResources.CANCEL, null);
                quitAlert.show();
            }
        } );

        setBtLeftActionDefault();

        tv_title.setText(QCMTitle);

        // With no questions, neither the timer nor the first question starts.
        if(questions.size() > 0)
        {
            launchTimer();
            nextQuestion();
        }
    }

    private void nextQuestion()
    {
        // The first call (current -1) records nothing; later calls need a selected answer and
        // otherwise show a warning and stay on the same question.
        if(current != -1)
        {
            if(adapter == null || adapter.getCurrentAnswerId() == null)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(QCMActivity.this);
                alert.setMessage(Resources.StringResources.QCM_NO_SELECTED);
                alert.setPositiveButton(Resources.StringResources.OK, null);
                alert.show();
                return;
            }
            // Answers are recorded only while current points at a real question.
            if(current < questions.size())
                QCMdata.getAnswerProfileIds().add(adapter.getCurrentAnswerId());
        }

        current++;

        if(current < questions.size())
        {
            Question q = questions.get(current);
            tv_category.setText(q.getCategory());
            tv_question.setText(q.getLabel());
            // Shown 1-based: the third of five questions reads 3/5.
            tv_count.setText((current+1) + "/" + questions.size());

            // A new adapter per question; its rows are built with no recycled view and replace the
            // previous question's rows.
            adapter = new QCMAnswerdapter(this, q.getAnswers(), null);

            ll_answers.removeAllViews();
            for (int i=0; i < adapter.getCount(); i++)
                ll_answers.addView(adapter.getView(i, null, ll_answers));

            // On the last question the button changes to the result label, since the next press
            // submits.
            if(current == questions.size()-1)
                bt_next.setText(Resources.StringResources.QCM_SEE_RESULT);

        }
        else
        {
            endQcm();
        }

        
    }

    private void endQcm()
    {
        // Whole seconds since the stored start time, so time spent before a reopening is included.
        QCMdata.setDuration(getDuration());
        FillQCMTask fillQCMTask = new FillQCMTask(this, profileKey, QCMdata);

        fillQCMTask.executeAsync(new Task.ITaskListener() {

            @Override
            public void onStart() {
                // nothing
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel FillQCMTask");

            }

            @Override
            public void onSuccess(Object result) {
                // Only success closes the screen; cancel and error just log and leave it open.
                QCMActivity.this.finish();
                Log.d(TAG, "onSuccess FillQCMTask");
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError FillQCMTask");
            }
        });
    }
    
    private void launchTimer()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key combines prefix, profile ID and profile key, so each profile and questionnaire
        // pair has its own start time; -1 means none was stored.
        long time = preferences.getLong(PREFERENCE_START_QCM + LoginModel.getInstance().getProfileId() + profileKey, -1);

        if(time != -1)
        {
            startTime = new Time(time);
            Log.d(TAG, "Old start time : "+time);
        }
        else
        {
            time = System.currentTimeMillis();
            startTime = new Time(time);
            Log.d(TAG, "New start time");


            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PREFERENCE_START_QCM + LoginModel.getInstance().getProfileId() + profileKey, time);
            // commit writes synchronously, so the start time is saved before the questionnaire
            // continues.
            editor.commit();
        }


        // Refresh the elapsed time every second.
        Thread t = new Thread() {

            public void run() {
                try {
                    while (!isInterrupted()) {
                        // Sleeping first means the label first changes one second after start; an
                        // interrupt during the sleep throws and ends the loop.
                        Thread.sleep(1000);
                        // View updates must run on the UI thread, so each tick is posted there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                updateTime();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();
        timerThread = t;
    }

    private int getDuration()
    {
        long diff = System.currentTimeMillis() - startTime.getTime();
        // Truncates to whole seconds, for example 90500 ms gives 90.
        return (int)TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    private void updateTime()
    {
        long diff = System.currentTimeMillis() - startTime.getTime();
        tv_time.setText(Util.formatTimeInMillis(diff));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, leaving the
        // navigation-bar back item with its confirmation dialog as the in-screen way out.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) // Block the back key.
        {
            Log.d(getClass().getName(), "back button pressed");
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Appends to the shared list, so the order of calls is the order the questions are asked.
     */
    public static void addQuestion(Question q)
    {
        questions.add(q);
    }

    public static void setQCMTitle(String title)
    {
        QCMTitle = title;
    }

    public static void refreshQuestions()
    {
        // Replaces the list with a new one, so it is called before adding the questions of a new
        // questionnaire.
        questions = new ArrayList<Question>();
    }
}
