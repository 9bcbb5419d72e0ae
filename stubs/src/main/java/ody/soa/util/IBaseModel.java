// Stand-in for the SOA SDK's model mixin: copy properties from any object into this one, or from this one into another.
package ody.soa.util;

public interface IBaseModel<T> {

    @SuppressWarnings("unchecked")
    default T copyFrom(Object source) {
        if (source != null) {
            DeepCopier.copy(source, this);
        }
        return (T) this;
    }

    default <X> X copyTo(X target) {
        DeepCopier.copy(this, target);
        return target;
    }
}
