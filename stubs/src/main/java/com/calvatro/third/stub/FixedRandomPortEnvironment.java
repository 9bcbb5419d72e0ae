// Stand-in for the deployment's fixed service port: when the program is asked for a random port (server.port=0), a free port is picked before start, so every ${server.port} address of the replacement systems points at the running program.
package com.calvatro.third.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.Collections;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

public class FixedRandomPortEnvironment implements EnvironmentPostProcessor {

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        if (!"0".equals(environment.getProperty("server.port"))) {
            return;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            environment.getPropertySources().addFirst(new MapPropertySource("fixedRandomPort",
                    Collections.singletonMap("server.port", socket.getLocalPort())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
