/*
 * Finds the name of the module that declares a continuation's class by reflection on
 * Class.getModule, Module.getDescriptor and ModuleDescriptor.name. The three Method handles are
 * resolved once and cached. If resolving them fails, a shared empty marker is cached instead, so
 * every later call returns null without retrying.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

object ModuleNameResolver {

    private var cache: ReflectionCache? = null

    private val EMPTY_CACHE = ReflectionCache(null, null, null)

    /**
     * 反射获取模块名
     */
    fun getModuleName(continuation: BaseContinuationImpl): String? {
        // cache is null only before the first call; after that it holds either the real handles or
        // EMPTY_CACHE.
        val reflectionCache = cache ?: initReflectionCache(continuation)
        // This is an identity check against the marker instance, not a test of its fields.
        if (reflectionCache === EMPTY_CACHE) {
            return null
        }

        // Each step stops at a null handle or a null result, and only a String name is returned;
        // any other value becomes null.
        return reflectionCache.getModuleMethod?.let { getModuleMethod ->
            getModuleMethod.invoke(continuation.javaClass)?.let { module ->
                reflectionCache.getDescriptorMethod?.let { getDescriptorMethod ->
                    getDescriptorMethod.invoke(module)?.let { descriptor ->
                        reflectionCache.getNameMethod?.invoke(descriptor).let {
                            if (it !is String) {
                                null
                            } else {
                                it
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化反射缓存
     */
    private fun initReflectionCache(task: BaseContinuationImpl): ReflectionCache {
        // Any Exception thrown here, such as NoSuchMethodException or ClassNotFoundException where
        // these module APIs are absent, stores the marker.
        return try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val getDescriptorMethod = task.javaClass.classLoader
                .loadClass("java.lang.Module")
                .getDeclaredMethod("getDescriptor")
            val getNameMethod = task.javaClass.classLoader
                .loadClass("java.lang.module.ModuleDescriptor")
                .getDeclaredMethod("name")

            val newCache =
                ReflectionCache(getModuleMethod, getDescriptorMethod, getNameMethod)
            cache = newCache
            newCache
        } catch (e: Exception) {
            cache = EMPTY_CACHE
            EMPTY_CACHE
        }
    }

    /**
     * 反射缓存
     */
    private class ReflectionCache(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val getNameMethod: Method?
    )
}
