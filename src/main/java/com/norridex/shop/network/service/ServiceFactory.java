/*
 * Creates one Retrofit instance on the shared HttpClient, with a Gson converter and an RxJava call
 * adapter. From it comes one implementation of each service interface, exposed as public fields.
 * The instance is built on the first getInstance call through the holder class, which the JVM
 * initialises once.
 */
package com.norridex.shop.network.service;

import com.norridex.shop.base.ShopSession;
import com.norridex.shop.network.http.HttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络服务工厂
 */
public class ServiceFactory {
    public BannerService bannerService;
    public MerchandiseService merchandiseService;
    public CustomerService customerService;
    public OrderService orderService;
    public AddressService addressService;
    public PayService payService;


    private ServiceFactory() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClient.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ShopSession.token)
                .build();
        this.bannerService = retrofit.create(BannerService.class);
        this.merchandiseService = retrofit.create(MerchandiseService.class);
        this.customerService = retrofit.create(CustomerService.class);
        this.orderService = retrofit.create(OrderService.class);
        this.addressService = retrofit.create(AddressService.class);
        this.payService = retrofit.create(PayService.class);
    }

    public static ServiceFactory getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ServiceFactory INSTANCE = new ServiceFactory();
    }

}
