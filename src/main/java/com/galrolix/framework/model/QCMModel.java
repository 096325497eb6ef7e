/*
 * Maps quiz data between response objects and view objects. Answer profile ids and duration
 * convert in both directions, while results (duration, score and total) convert only from the
 * response form. Each converter logs and returns null when given null. The shared instance is
 * created lazily by getInstance.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.model.vo.QCMData;
import com.galrolix.framework.model.vo.QCMResult;
import com.galrolix.framework.service.ro.QCMDataRO;
import com.galrolix.framework.service.ro.QCMResultRO;

public class QCMModel {
	
	private static final String TAG = "QCMModel";
	private static QCMModel _instance;

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized QCMModel getInstance() {
		if (_instance== null){
			_instance = new QCMModel();
		}
		return _instance;
	}
	
	public QCMData getQCMDataFromQCMDataRO(QCMDataRO qcmDataRO) {
		if (qcmDataRO == null) {
			Log.d(TAG, "QCMDataRO null");
			return null;
		}
		
		QCMData qcmData = new QCMData();
		
		qcmData.setAnswerProfileIds(qcmDataRO.getAnswerProfileIds());
		qcmData.setDuration(qcmDataRO.getDuration());
		
		return qcmData;
	}
	
	public QCMDataRO getQCMDataROFromQCMData(QCMData qcmData) {
		if (qcmData == null) {
			Log.d(TAG, "QCMData null");
			return null;
		}
		
		QCMDataRO qcmDataRO = new QCMDataRO();
		
		qcmDataRO.setAnswerProfileIds(qcmData.getAnswerProfileIds());
		qcmDataRO.setDuration(qcmData.getDuration());
		
		return qcmDataRO;
	}
	
	public QCMResult getQCMResultFromQCMResultRO(QCMResultRO qcmResultRO) {
		if (qcmResultRO == null) {
			Log.d(TAG, "QCMResultRO null");
			return null;
		}
		
		QCMResult qcmResult = new QCMResult();
		
		qcmResult.setDuration(qcmResultRO.getDuration());
		qcmResult.setScore(qcmResultRO.getScore());
		qcmResult.setTotal(qcmResultRO.getTotal());
		
		return qcmResult;
	}
	
}
