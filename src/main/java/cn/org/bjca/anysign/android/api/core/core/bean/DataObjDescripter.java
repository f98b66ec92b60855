/*
 * Maps small integer codes to the two cache classes AnySignMemcache and AnySignSealMemcache and
 * back again, so a class recorded as a code can be recovered later. getClassFromDescription turns
 * a code into a Class, and getDescriptionFromClass does the reverse.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.AnySignSealMemcache;

public class DataObjDescripter
{
    
    public static final int CLASS_UNKNOWN = -1;
    public static final int CLASS_ANYSIGNMEMCACHE_OBJ = 0;
    public static final int CLASS_SEALMEMCACHE_OBJ = 1;
    
    public static final Class<?> getClassFromDescription(int description)
    {
        
        switch (description)
        {
            case CLASS_ANYSIGNMEMCACHE_OBJ:
                return AnySignMemcache.class;
            case CLASS_SEALMEMCACHE_OBJ:
                return AnySignSealMemcache.class;
            default:
                // Any code other than 0 or 1, including CLASS_UNKNOWN, yields null.
                return null;
        }
        
    }
    
    /**
     * Compares by identity, so a subclass of either cache class gets CLASS_UNKNOWN rather than its
     * parent's code.
     */
    public static final int getDescriptionFromClass(Class<?> dataObjClass)
    {
        
        if (dataObjClass == null)
        {
            return CLASS_UNKNOWN;
        }
        else if (dataObjClass == AnySignMemcache.class)
        {
            return CLASS_ANYSIGNMEMCACHE_OBJ;
        }
        else if (dataObjClass == AnySignSealMemcache.class)
        {
            return CLASS_SEALMEMCACHE_OBJ;
        }
        else
        {
            return CLASS_UNKNOWN;
        }
        
    }
    
}
