/*
 * Declares a source-retained annotation with no members and an empty companion object.
 */
package com.mivetia.android.core.follow

/**
 * 关注状态
 *
 * @Retention(SOURCE) 注解保留策略为源注解，仅在编译阶段存在，不会保留到最终字节码
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FollowState {
    companion object
}
