package kd.bos.param.service;

import java.util.Map;

/**
 * Stand-in for the platform's parameter reader.
 */
public interface IParameterReaderService {

    Map<String, Object> loadPublicParameterFromCache(String group);
}
