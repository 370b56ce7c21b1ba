/*
 * One parameterless GET returns every school as a single list. getInstance builds the Retrofit
 * service through ServiceCreator with ServiceInfo, and callers choose their own schedulers on the
 * returned Observable.
 */
package com.mivetia.android.biz.login.image

import com.mivetia.android.biz.login.image.bean.UniversityBean
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET

/**
 * The schools SchoolListActivity lists, as UniversityBean records in a BaseResponse.
 */
interface SchoolService {

    @GET("/api/v1/school/list")
    fun getSchoolList(): Observable<BaseResponse<List<UniversityBean>>>

    companion object {
        fun getInstance(): SchoolService = ServiceCreator.getService(SchoolService::class.java, ServiceInfo::class.java)
    }
}
