/*
 * Downloads the functions catalog, hands it to the MyFunctionModel singleton and returns that
 * model's list of MyFunctionCategory; it runs for guests too and shows the standard loading
 * progress message.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MyFunctionModel;
import com.galrolix.framework.model.vo.MyFunctionCategory;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.CategoryRO;
import com.galrolix.framework.utils.Resources;

import java.util.List;

public class GetMyFunctionsCatalogTask extends BaseTask<List<MyFunctionCategory>>{

    public GetMyFunctionsCatalogTask(BaseActivity baseActivity) {
        super(baseActivity);
        setProgressMessage(Resources.StringResources.LOADING_PROGRESS);
        setWorkOnGuest(true);
    }

    @Override
    public List<MyFunctionCategory> executeTask() throws Exception {
        List<CategoryRO> categoryROs = GalrolixService.getMyFunctionsCatalog(LoginModel.getInstance().getSessionId());
        // The raw CategoryRO list goes into the model first and the result is read back from it,
        // so the caller gets what the model builds from the response, not the response itself.
        MyFunctionModel.getInstance().setFunctionsCatalog(categoryROs);
        return MyFunctionModel.getInstance().getFunctionsCatalog();
    }
}
