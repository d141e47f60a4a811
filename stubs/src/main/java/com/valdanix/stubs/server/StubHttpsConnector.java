package com.valdanix.stubs.server;

import org.apache.catalina.connector.Connector;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.stereotype.Component;

/**
 * A second, https connector of the stub server (for stand-ins whose callers build https URLs, such as the
 * AR platform), opened when a keystore is given: stubs.https.port (default 8119), stubs.https.keystore
 * (PKCS12) and stubs.https.password. stubs/infra makes a self-signed keystore for it.
 */
@Component
@ConditionalOnProperty("stubs.https.keystore")
public class StubHttpsConnector implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {

    @Value("${stubs.https.port:8119}")
    private int port;
    @Value("${stubs.https.keystore}")
    private String keystore;
    @Value("${stubs.https.password:}")
    private String password;

    @Override
    public void customize(TomcatServletWebServerFactory factory) {
        SSLHostConfig ssl = new SSLHostConfig();
        SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.UNDEFINED);
        certificate.setCertificateKeystoreFile(keystore);
        certificate.setCertificateKeystorePassword(password);
        certificate.setCertificateKeystoreType("PKCS12");
        ssl.addCertificate(certificate);
        Connector connector = new Connector();
        connector.setPort(port);
        connector.setScheme("https");
        connector.setSecure(true);
        connector.setProperty("SSLEnabled", "true");
        connector.addSslHostConfig(ssl);
        factory.addAdditionalTomcatConnectors(connector);
    }
}
