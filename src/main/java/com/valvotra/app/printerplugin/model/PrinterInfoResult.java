/*
 * Types a printer-info response as BasePrinterResult carrying a PrinterInfo payload. PrinterInfo
 * holds bind and online flags, the printer's name and serial, and a nested ProductInfo with an
 * icon, a model and a name. Field and accessor names keep the underscore form, for example
 * printer_name and getPrinter_name.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

public class PrinterInfoResult extends BasePrinterResult<PrinterInfoResult.PrinterInfo> {
    public static class PrinterInfo implements Serializable {
        /**
         * This is a primitive, so an unset value reads as false rather than null.
         */
        public boolean bind_status;
        public boolean online;
        public String printer_name;
        public String printer_sn;
        /**
         * May be null, so check it before reading icon, model or name.
         */
        public ProductInfo product_info;

        /**
         * Static nested class, so it can be created without an enclosing PrinterInfo instance.
         */
        public static class ProductInfo implements Serializable {
            public String icon;
            public String model;
            public String name;

            public String getIcon() {
                return icon;
            }

            public String getModel() {
                return model;
            }

            public String getName() {
                return name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public String getPrinter_name() {
            return printer_name;
        }

        public String getPrinter_sn() {
            return printer_sn;
        }

        public ProductInfo getProduct_info() {
            return product_info;
        }

        public boolean isBind_status() {
            return bind_status;
        }

        public boolean isOnline() {
            return online;
        }

        public void setBind_status(boolean bind_status) {
            this.bind_status = bind_status;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setPrinter_name(String printer_name) {
            this.printer_name = printer_name;
        }

        public void setPrinter_sn(String printer_sn) {
            this.printer_sn = printer_sn;
        }

        public void setProduct_info(ProductInfo product_info) {
            this.product_info = product_info;
        }
    }
}
