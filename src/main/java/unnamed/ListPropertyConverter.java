/*
 * greenDAO column converter that stores a List as a JSON string through GsonUtil and parses it
 * back when reading an entity.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.GsonUtil;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 自定义列表属性转换器
 */

public class ListPropertyConverter implements PropertyConverter {

    @Override
    public Object convertToEntityProperty(Object databaseValue) {
        return GsonUtil.getListFromJson((String) databaseValue);
    }

    @Override
    public Object convertToDatabaseValue(Object entityProperty) {
        return GsonUtil.toJson((List) entityProperty);
    }
}
