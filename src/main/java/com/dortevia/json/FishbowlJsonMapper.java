/*
 * Sets up a Jackson mapper whose constructor fixes all settings once: unknown JSON fields are
 * ignored, null fields are left out, JSON decimals become BigDecimal, and java.util.Date uses a
 * fixed text pattern. It also registers modules for constructor parameter names, Optional and
 * java.time, plus custom serializers and deserializers for Quantity and Money. The readValue
 * override handles null input before normal parsing.
 */
package com.dortevia.json;

import com.peldatec.util.Money;
import com.peldatec.util.MoneyJsonParser;
import com.peldatec.util.Quantity;
import com.peldatec.util.QuantityJsonParser;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import java.text.SimpleDateFormat;

public class FishbowlJsonMapper extends ObjectMapper {

    public FishbowlJsonMapper() {

        // Extra JSON fields are skipped instead of failing the read, so a payload carrying fields
        // the target class lacks still maps.
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Without this, a JSON number such as 12.30 is read as a Double; with it, the BigDecimal
        // keeps the digits and the scale of 2.
        enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
        // The pattern has no zone field, so the mapper's configured time zone decides how these
        // strings are read and written.
        setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

        registerModule(new ParameterNamesModule());
        registerModule(new Jdk8Module());
        registerModule(new JavaTimeModule());

        // The handlers in this module replace the default bean handling for Quantity and Money,
        // for both writing and reading.
        final SimpleModule fbiModule = new SimpleModule("FishbowlModule");
        fbiModule.addSerializer(Quantity.class, new QuantityJsonParser.QuantitySerializer());
        fbiModule.addSerializer(Money.class, new MoneyJsonParser.MoneySerializer());
        fbiModule.addDeserializer(Quantity.class, new QuantityJsonParser.QuantityDeSerializer());
        fbiModule.addDeserializer(Money.class, new MoneyJsonParser.MoneyDeserializer());
        registerModule(fbiModule);

    }

    @Override
    public <T> T readValue(String content, Class<T> valueType) throws JsonProcessingException {
        // Jackson's own readValue rejects null content with an exception; this overload returns
        // null instead, but other readValue overloads keep the default behaviour.
        if (content == null) {
            return null;
        }

        return super.readValue(content, valueType);
    }

}
