package com.tordatia.networks;

/**
 * 订阅者回调接口
 */
public interface HttpOnNextListener<T> {
    /**
     * 成功后的回调
     */
    void onNext(T t);

}
