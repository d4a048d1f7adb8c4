/*
 * Adds one property map per account screen to a registry keyed by fully qualified class name. Each
 * map holds a tag string, a schema string and an integer animation value. Entries go straight into
 * the caller's map in a fixed order, and a later put for the same class name replaces the earlier
 * one.
 */
package com.gartetro.framework.compile;

import com.gartetro.framework.PageRegistry;

import java.util.HashMap;
import java.util.Map;

public class AccountPageRegistry implements PageRegistry {

    @Override
    public void registerPages(final Map<String, Map<String, Object>> registry) {
        // Each screen needs a fresh HashMap because the registry keeps a reference to every map.
        // Clearing and reusing one map would leave every entry pointing at the last screen's
        // values.
        Map<String, Object> props = new HashMap<>();
        // A tag here is either a plain page name or a page name followed by ":highPriority". The
        // suffix stays part of the stored string, and nothing in this method splits it off.
        props.put("tag", "page_password_recover_confirm:highPriority");
        // Every account screen gets an empty schema.
        props.put("schema", "");
        // Among these entries animation is 0 or 1, stored as a boxed Integer in the Object-valued
        // map.
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.register.activity.PhoneChangePwdActivity", props);

        props = new HashMap<>();
        // ChooseCountryCodeActivity is the one account screen registered with an empty tag.
        props.put("tag", "");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.intl.account.register.activity.ChooseCountryCodeActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_register_complete:highPriority");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.login.activity.RegisterDoneActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_profile");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.profile.UserProfileActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_register_info_gender:highPriority");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.login.activity.ChooseGenderBornActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_firstpage:highPriority");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_nickname:highPriority");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.intl.account.login.activity.DisplayNameActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_email_change");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.register.activity.EmailChangeActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_login");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.intl.account.login.activity.LoginActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_register_info_bodydata:highPriority");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.login.activity.ChooseHeightWeightActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_register:highPriority");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.intl.account.register.activity.ChooseSignUpTypeActivity", props);

        props = new HashMap<>();
        // RegisterActivity repeats ChooseSignUpTypeActivity's tag. Their keys differ, so two
        // entries carry equal tag values and neither replaces the other.
        props.put("tag", "page_register:highPriority");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.intl.account.register.activity.RegisterActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_email_confirm");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.intl.account.register.activity.EmailConfirmActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_password_recover:highPriority");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.register.activity.PhoneRetrievePwdActivity", props);

        props = new HashMap<>();
        // Phone and email password recovery also share one tag value under separate class-name
        // keys.
        props.put("tag", "page_password_recover:highPriority");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.intl.account.login.activity.EmailRetrievePasswordActivity", props);

    }
}
