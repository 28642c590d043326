/*
 * Generic helper that builds a target object by reflection and fills it from a source model
 * through its convertFrom method.
 */
package cn.prirenia.common.model;

public class NPConvertUtils {

    public static <S, T extends BaseConvertible<S>> T convert(Class<T> tClass,
                                                  S model) throws InstantiationException, IllegalAccessException {
        // Needs an accessible no-argument constructor; reflection failures reach the caller as the
        // two declared checked exceptions.
        T t = tClass.newInstance();
        t.convertFrom(model);
        return t;
    }

    public void test() {
        try {
            convert(BaseConvertible.class, new Object());
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    abstract class BaseConvertible<T> {
        abstract void convertFrom(T tt);
    }

    class TCData extends BaseConvertible {
        @Override
        void convertFrom(Object o) {

        }
    }
}
