// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        /** Returns null when this factory cannot read the type; else a converter from TypedInput. */
        public Converter<?, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }

        /** Returns null when this factory cannot write the type; else a converter to TypedOutput. */
        public Converter<?, ?> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }
    }
}
