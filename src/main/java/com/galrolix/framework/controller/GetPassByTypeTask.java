package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.vo.PassManager;
import com.galrolix.framework.service.galrolix.GalrolixClientException;
import com.galrolix.framework.service.ro.PassRO;

import java.util.List;

/**
 * Looks up a pass by type, trying each provider registered for passType in turn until one answers.
 */
public class GetPassByTypeTask extends BaseTask<PassRO>{

    private String passId;
    private String passType;

    public GetPassByTypeTask(String passId, String passType,BaseActivity context){
        super(context);
        setWorkOnGuest(true);
        this.passId = passId;
        this.passType = passType;
    }

    @Override
    public PassRO executeTask() throws Exception {
        List<String> passProviderList = PassManager.getInstance().getPassProviderForType(passType);
        GalrolixClientException lastError = null;
        // Try each provider of this type; rethrow the last failure if none succeeds
        for(String passProvider : passProviderList) {
            try {
                // Each attempt runs the provider task synchronously on this thread through
                // executeTask, not through execute.
                GetPassTask task = new GetPassTask(passId,passProvider, getContext());
                return task.executeTask();
            }catch(GalrolixClientException e) {
                lastError = e;
            }
        }
        // If the provider list is empty, lastError is still null, and throwing null raises a
        // NullPointerException instead.
        throw lastError;
    }
}
