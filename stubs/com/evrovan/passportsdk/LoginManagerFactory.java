// Stand-in for the account (passport) SDK's factory com.evrovan.passportsdk.LoginManagerFactory.
// It keeps the client settings the caller registers for a provider; sign-in itself is not
// offered by this stand-in.
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class LoginManagerFactory {

    public enum ProviderType {
        SOGOU
    }

    private static LoginManagerFactory instance;

    private final Map<ProviderType, UserEntity> entities = new HashMap<ProviderType, UserEntity>();

    private LoginManagerFactory() {
    }

    public static synchronized LoginManagerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManagerFactory();
        }
        return instance;
    }

    public void createLoginManager(Context context, UserEntity entity, ProviderType type) {
        entities.put(type, entity);
    }
}
