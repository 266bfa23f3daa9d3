package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.param.service.IParameterReaderService;

/**
 * Stand-in for the platform's service factory. Its parameter reader reads a parameter group from the
 * system properties named "group.key".
 */
public class ServiceSvcFactory {

    private static final IParameterReaderService PARAMETER_READER = group -> {
        Map<String, Object> params = new HashMap<>();
        System.getProperties().forEach((name, value) -> {
            if (name.toString().startsWith(group + ".")) {
                params.put(name.toString().substring(group.length() + 1), value);
            }
        });
        return params;
    };

    public static Object getService(Class<?> type) {
        if (type == IParameterReaderService.class) {
            return PARAMETER_READER;
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
