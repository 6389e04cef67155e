/* Stand-in for the Vivo push SDK's pass-through message. */
package com.vivo.push.model;

import java.io.Serializable;

public class UnvarnishedMessage implements Serializable {
    private String message;

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    @Override
    public String toString() {
        return "UnvarnishedMessage{" + message + "}";
    }
}
