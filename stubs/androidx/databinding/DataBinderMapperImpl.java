// Stand-in for the class that the data binding compiler generates in the app module
// (androidx.databinding.DataBinderMapperImpl), which the data binding runtime's DataBindingUtil
// asks for every binding. It hands on to the project's own per-module mappers
// (<package>.DataBinderMapperImpl), which the runtime loads by name when first asked.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.mivetia.android.biz.feed");
        addMapper("com.mivetia.android.biz.login");
        addMapper("com.mivetia.android.biz.msg");
        addMapper("com.mivetia.android.biz.settings");
        addMapper("com.mivetia.android.biz.publish");
        addMapper("com.mivetia.android.mediator");
        addMapper("com.mivetia.android.webview");
        addMapper("com.mivetia.android.core.push");
        addMapper("com.mivetia.android.core.upgrade");
    }
}
