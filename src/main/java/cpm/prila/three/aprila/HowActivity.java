/*
 * Shows a fixed, numbered list of text steps for adding a car entry to a game's player_cars.xml
 * config file, built once in onCreate and placed in one TextView, with a back handler that closes
 * the screen.
 */
package cpm.prila.three.aprila;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class HowActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how);
        // Each piece after the first starts with a newline so every step begins on its own line,
        // and the sample XML block is framed by blank lines to set it apart from the numbered
        // steps.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Копируем папки data и export в корень игры, подтверждая замену файла.");
        stringBuilder.append("\n2. Далее идём по этому адресу из корня игры... 3D Instructor 2 Home\\data\\config");
        stringBuilder.append("\n3. Ищем файл под названием player_cars.xml");
        stringBuilder.append("\n4. Открываем блокнотом и вставляем после этой строчки:\"ВАЖНО: Данный файл должен быть сохранен в кодировке UTF-8. —>\"");
        stringBuilder.append("\n5. Жмём enter и вставляешь примерно такой же код:");
        stringBuilder.append("\n\n<Car Name=\"vedrishe\" ABS=\"true\" AT=\"true\" >");
        stringBuilder.append("\n<DisplayName>Carname Vedrishe</DisplayName>");
        stringBuilder.append("\n<Description>");
        stringBuilder.append("\nCarname Vedrishe by CarModder01\n" + "Тип привода: Весёлый\n" + "Мощность двигателя: 122 л.с.\n" +
                "Максимальная скорость: 280 км/ч");
        stringBuilder.append("\n</Description>");
        stringBuilder.append("\n</Car>");
        stringBuilder.append("\n\n6. Готово, если всё будет впорядке то в игре появится кар.");
        TextView textView = findViewById(R.id.text);
        // setText takes the StringBuilder directly as a CharSequence, so no toString call is
        // needed.
        textView.setText(stringBuilder);
    }

    /**
     * Takes a View so the layout can bind it as an onClick handler; finish returns to the
     * launching activity, such as MainActivity after its how handler.
     */
    public void back(View view) {
        finish();
    }
}
