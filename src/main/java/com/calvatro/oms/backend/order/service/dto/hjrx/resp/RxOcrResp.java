/*
 * Serializable reply with an Integer status and nested data. The data holds a list of Positions
 * entries, each holding a list of Position points with Double x and y. Every level is a static
 * nested class that is itself Serializable, so the whole tree serializes together.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import java.io.Serializable;
import java.util.List;

public class RxOcrResp implements Serializable {
    private Integer status;
    private Data data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds the list of Positions groups; it stays null when nothing is set.
     */
    public static class Data implements Serializable {
        private List<Positions> positions;

        public List<Positions> getPositions() {
            return positions;
        }

        public void setPositions(List<Positions> positions) {
            this.positions = positions;
        }

        /**
         * One point whose coordinates are boxed Doubles, so either one may be null and unboxing it
         * without a check can throw.
         */
        public static class Position implements Serializable {
            private Double x;
            private Double y;

            public Double getX() {
                return x;
            }

            public void setX(Double x) {
                this.x = x;
            }

            public Double getY() {
                return y;
            }

            public void setY(Double y) {
                this.y = y;
            }
        }

        /**
         * Groups several Position points in a list; the singular field name holds the whole list.
         */
        public static class Positions implements Serializable {
            private List<Position> position;

            public List<Position> getPosition() {
                return position;
            }

            public void setPosition(List<Position> position) {
                this.position = position;
            }
        }
    }
}
