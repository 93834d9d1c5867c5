-- PostgreSQL tables of the MyBatis mappers (mybatis/dao, mybatis/primary) and the orchard Biz classes.
-- Idempotent: run at every start.

CREATE TABLE IF NOT EXISTS mobile_application (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    reference_id varchar(100) NOT NULL UNIQUE,
    display_name varchar(255),
    display_image_origin varchar(1000),
    customer_user_name varchar(255),
    partner_user_name varchar(255),
    app_type int NOT NULL DEFAULT 0,
    status int NOT NULL DEFAULT 1,
    preview_mode boolean NOT NULL DEFAULT false,
    ot_code varchar(100)
);

CREATE TABLE IF NOT EXISTS subscription_billing (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    app_key varchar(100) NOT NULL,
    status int NOT NULL DEFAULT 0,
    created_date timestamp
);

CREATE TABLE IF NOT EXISTS mobile_application_device (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    application_reference_id varchar(100),
    reference_id varchar(255),
    finger_print_code varchar(255),
    notification_id varchar(1000),
    manufacturer varchar(255),
    model varchar(255),
    operating_system varchar(255),
    operating_system_version varchar(255),
    current_application_user_name varchar(255),
    status int NOT NULL DEFAULT 0,
    notification_status int NOT NULL DEFAULT 0,
    created_date timestamp,
    created_time timestamp,
    created_user varchar(255),
    last_updated_time timestamp,
    last_updated_user varchar(255),
    software_id varchar(255),
    mobile_app_version varchar(100),
    firebase_sender_id varchar(255),
    firebase_server_key varchar(1000),
    os_type int NOT NULL DEFAULT 0,
    mobile_app_platform int NOT NULL DEFAULT 0,
    firebase_sdk_version varchar(100),
    apns_token varchar(1000)
);
CREATE INDEX IF NOT EXISTS mobile_application_device_reference_idx
    ON mobile_application_device (reference_id, application_reference_id);

CREATE TABLE IF NOT EXISTS mobile_application_user (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    application_reference_id varchar(100),
    user_name varchar(255),
    password varchar(255),
    display_name varchar(255),
    email varchar(255),
    first_name varchar(255),
    last_name varchar(255),
    phone_number varchar(100),
    type int NOT NULL DEFAULT 0,
    status int NOT NULL DEFAULT 0,
    birthday timestamp,
    last_notification_id varchar(1000),
    last_device_reference_id varchar(255),
    created_date timestamp,
    created_time timestamp,
    created_user varchar(255),
    last_updated_time timestamp,
    last_updated_user varchar(255)
);
CREATE INDEX IF NOT EXISTS mobile_application_user_name_idx
    ON mobile_application_user (application_reference_id, lower(user_name));

CREATE TABLE IF NOT EXISTS user_blocking_list (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    application_reference_id varchar(100) NOT NULL,
    device_reference_id varchar(255),
    user_name varchar(255),
    email varchar(255),
    created_date timestamp DEFAULT now()
);

CREATE TABLE IF NOT EXISTS firebase_setting (
    sender_id varchar(255) PRIMARY KEY,
    server_key varchar(1000)
);

CREATE TABLE IF NOT EXISTS mobile_application_message (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    application_reference_id varchar(100),
    title varchar(1000),
    message text,
    created_date timestamp DEFAULT now()
);

CREATE TABLE IF NOT EXISTS mobile_application_message_translation (
    message_id uuid NOT NULL,
    language varchar(20) NOT NULL,
    title varchar(1000),
    message text,
    PRIMARY KEY (message_id, language)
);

CREATE TABLE IF NOT EXISTS mobile_user_device (
    app_key varchar(100) NOT NULL,
    username varchar(255) NOT NULL,
    device_key varchar(255),
    shop_uri varchar(255),
    updated_date timestamp,
    PRIMARY KEY (app_key, username)
);

CREATE TABLE IF NOT EXISTS mobile_user_preferences (
    customer_id varchar(255) NOT NULL,
    shop_uri varchar(255) NOT NULL,
    preferences text,
    created_date timestamp,
    updated_date timestamp,
    PRIMARY KEY (customer_id, shop_uri)
);

CREATE TABLE IF NOT EXISTS mobile_cart (
    cart_id varchar(100) PRIMARY KEY,
    app_id varchar(100) NOT NULL,
    device_key varchar(255),
    quote_id varchar(100),
    deleted boolean NOT NULL DEFAULT false,
    created_date timestamp,
    updated_date timestamp
);

CREATE TABLE IF NOT EXISTS mobile_order (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    app_key varchar(100) NOT NULL,
    device_key varchar(255),
    username varchar(255),
    quote_id varchar(100),
    order_id varchar(100),
    increment_id varchar(100),
    order_ref varchar(100),
    state varchar(100),
    status int NOT NULL DEFAULT 0,
    status_name varchar(255),
    grand_total numeric(19, 4),
    created_date timestamp,
    updated_date timestamp
);
CREATE INDEX IF NOT EXISTS mobile_order_app_idx ON mobile_order (app_key, created_date);

CREATE TABLE IF NOT EXISTS mobile_order_report (
    app_key varchar(100) NOT NULL,
    created_date date NOT NULL,
    count_in_day bigint NOT NULL DEFAULT 0,
    count_last bigint NOT NULL DEFAULT 0,
    revenue_in_day numeric(19, 4),
    revenue_last numeric(19, 4),
    generated_time timestamp,
    PRIMARY KEY (app_key, created_date)
);

CREATE TABLE IF NOT EXISTS magento_order_status (
    app_key varchar(100) NOT NULL,
    increment_id int NOT NULL,
    status_code varchar(100),
    status varchar(255),
    PRIMARY KEY (app_key, increment_id)
);

CREATE TABLE IF NOT EXISTS notification_id_log (
    device_key varchar(255) NOT NULL,
    notification_id varchar(1000) NOT NULL,
    created_date timestamp
);

CREATE TABLE IF NOT EXISTS order_status_push_message (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    shop_uri varchar(255) NOT NULL,
    order_id varchar(100) NOT NULL,
    current_order_status varchar(100),
    old_order_status varchar(100),
    created_date timestamp,
    updated_date timestamp
);

CREATE TABLE IF NOT EXISTS back_in_stock_request (
    registration_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    app_key varchar(100),
    shop_id varchar(100),
    lang varchar(20),
    group_product_id varchar(100),
    product_id int NOT NULL DEFAULT 0,
    variant_id int NOT NULL DEFAULT 0,
    status int NOT NULL DEFAULT 0,
    created_date timestamp,
    updated_date timestamp
);

CREATE TABLE IF NOT EXISTS back_in_stock_device (
    registration_id uuid NOT NULL,
    device_key varchar(255) NOT NULL,
    created_date timestamp,
    PRIMARY KEY (registration_id, device_key)
);

CREATE TABLE IF NOT EXISTS temporary_data (
    unique_id uuid PRIMARY KEY DEFAULT gen_random_uuid(),
    app_key varchar(100),
    app_type int NOT NULL DEFAULT 0,
    data_type int NOT NULL DEFAULT 0,
    data text,
    deleted_on timestamp,
    created_date timestamp,
    expired_date timestamp
);
